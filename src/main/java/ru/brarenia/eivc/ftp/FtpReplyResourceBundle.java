/*
 * Maps FTP command strings to the first digits of the reply codes that count as success for each
 * of them, served as a ListResourceBundle so a lookup by command key returns a String array.
 * Commands that take an argument are keyed with a trailing space, such as "CWD ", while "FTP_INIT"
 * is the key for the server greeting.
 */
package ru.brarenia.eivc.ftp;

import java.util.ListResourceBundle;

class FtpReplyResourceBundle extends ListResourceBundle {

    /**
     * Returns the contents of this ResourceBundle.
     *
     * @return the contents of this ResourceBundle.
     */
    @Override
    public Object[][] getContents() {
        // The static table is returned directly, with no copy.
        return cmdGrps;
    }

  /**
     * FTP commands mapped to the first digits of the reply codes
     * accepted for them.
     */

    static final Object[][] cmdGrps = {
      {"FTP_INIT"     ,new String[]{"2"}},
      {"ACCT "        ,new String[]{"2"}},
      {"APPE "        ,new String[]{"1", "2"}},
      {"CDUP"         ,new String[]{"2"}},
      {"CWD "         ,new String[]{"2"}},
      {"DELE "        ,new String[]{"2"}},
      {"LIST"         ,new String[]{"1", "2"}},
      {"MKD "         ,new String[]{"2"}},
      {"PASV"         ,new String[]{"2"}},
      {"PASS "        ,new String[]{"2", "3"}},
      {"PORT "        ,new String[]{"2"}},
      {"PWD"          ,new String[]{"2"}},
      {"QUIT"         ,new String[]{"2"}},
      {"RETR "        ,new String[]{"1", "2"}},
      {"RNFR "        ,new String[]{"3"}},
      {"RNTO "        ,new String[]{"2"}},
      {"REST "        ,new String[]{"3"}},
      {"RMD "         ,new String[]{"2"}},
      {"SITE "        ,new String[]{"2"}},
      {"STOR "        ,new String[]{"1", "2"}},
      {"SYST"         ,new String[]{"2"}},
      {"TYPE "        ,new String[]{"2"}},
      {"USER "        ,new String[]{"3", "2"}},
    };
}
