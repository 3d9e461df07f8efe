package ru.brarenia.eivc.util;

public class StringUtils
{
  private String SYSTEM_PARAMETER_BEGIN = "${";
  private String SYSTEM_PARAMETER_END   = "}";

  public String replace( String source, String str1, String str2 )
  { return replace( source, str1, str2, 0 );
  }
  
  /**
   * Replaces only the first occurrence of str1 at or after index, so replace("a-b-c", "-", "+", 2)
   * gives "a-b+c". A null argument returns source unchanged.
   */
  public String replace( String source, String str1, String str2, int index )
  { if (( source == null )||( str1 == null )||( str2 == null )) return source;
    if ( source.indexOf( str1, index ) >= 0 )
    { source = source.substring( 0, source.indexOf( str1, index ) )+str2+source.substring( source.indexOf( str1, index )+str1.length() );
    } // <--- if ( source.indexOf( str1, index ) >= 0 )
	return source;
  }
  
  public String replaceAll( String source, String str1, String str2 )
  {    if (( source == null )||( str1 == null )||( str2 == null )) return source;
       int index, index2;
       index = 0; index2 = 0;

       while ( ( index2=source.indexOf( str1, index ) ) >= 0 )
       {  source = replace( source, str1, str2, index2 );
          // The search resumes after the inserted text, so str2 is never rescanned:
          // replaceAll("aa", "a", "ab") gives "abab".
          index = index2 + str2.length(); // Начинаем с позиции после вставленной строки
       }
       return source;
  }
  
  
  public String replaceAllDanger( String source, String str1, String str2 )
  {    if (( source == null )||( str1 == null )||( str2 == null )) return source;
       int index, index2;
       index = 0; index2 = 0;

       // Each pass searches from position 0, so text formed by a replacement is replaced again.
       // Replacing "aa" with "a" in "aaa" gives "a" here, but "aa" from replaceAll.
       while ( source.indexOf( str1, 0 ) >= 0 )
       {  source = replace( source, str1, str2 );
       }
       return source;
  }
  
  /** Определяет, совпадает ли строка str с шаблоном re.
   * Здесь "*" заменяет любой набор символов, "?" заменяет один (любой) символ.
   * @param str Строка
   * @param re Шаблон
   * @return boolean
   */
  public boolean include( String str, String re )
  {    if (( str == null )||( re == null )||( str.equals("") )||( re.equals("") )) return false;
      
       // These patterns match any non-empty string at once.
       if (( re.equals("*") )||( re.equals("*?") )||( re.equals("?*") )||( re.equals("*?*") )) 
       {  
            return true;
       }

       // replaceAllDanger searches again from the start, so a run of any length shrinks to one star.
       re = replaceAllDanger( re, "**", "*" );
       char ch;
       for( int i = 0; i < str.length(); i++ )
       {  
          if ( re.length() == 0 )
          {  return false;
          }
          ch = str.charAt( i );
          // A leading '*' moves i to one before the next occurrence of the literal text up to the
          // following wildcard, and the loop's i++ then lands on that occurrence. If the text is
          // absent, indexOf gives -1 and i becomes -2, which is checked below.
          if ( re.charAt( 0 ) == '*' )
          {   re = re.substring( 1, re.length() );
              String smallRe = ""; int possWild, possQuest;
              possWild = re.indexOf( "*" );
              possQuest = re.indexOf( "?" );
              // переход к первому вхождению текста до следующего "*" или "?"
              if (( possWild > -1 )&&( possQuest > -1 ))
              {  if ( possWild < possQuest )
                 {  i = str.indexOf( re.substring( 0, possWild ), i ) - 1;
                 } else
                 {  i = str.indexOf( re.substring( 0, possQuest ), i ) - 1;
                 }
              } else if ( possWild > -1 )
              {  i = str.indexOf( re.substring( 0, possWild ), i ) - 1;
              } else if ( possQuest > -1 )
              {  i = str.indexOf( re.substring( 0, possQuest ), i ) - 1;
              } else
              {  if ( str.substring( i ).endsWith( re ) )
                 {  return true;
                 } else
                 {  return false;
                 }
              }
              // -2: текст не найден
              if ( i == -2 )
              {  return false;
              }
          } else if ( re.charAt( 0 ) == '?' )
          {  re = re.substring( 1, re.length() );
          } else if ( re.charAt( 0 ) == ch )
          {  re = re.substring( 1, re.length() );
             // A '*' left as the whole remaining pattern after a literal match accepts the rest of
             // str.
             if ( re.equals("*") )
             {  return true;
             }
          } else
          {  return false;
          }
       }
       // str is used up: it matches when the pattern is used up too or only "*" is left
       return ( re.length() == 0 )||( re.equals("*") );
  }

  /** Процедура возвращает строку, в которой системный параметр, заключённый в "${" и "}",
    *     заменён его значением.
    * <PRE>
    *  Пример:
    *     String str1 = "Current directory: ${user.dir}/build/Debug";
    *     String str2 = replaceSystemParameter( str1 );
    *   -------------------------
    *   > String str2 = "Current directory: /usr/local/java/code.j21/build/Debug";
    * </PRE>
    * @param source - Строка с системным параметром, который нужно заменить.
    * @return String - Строка с заменённым системным параметром.
    */
  public String replaceSystemParameter( String source )
  { return replaceSystemParameter( source, SYSTEM_PARAMETER_BEGIN, SYSTEM_PARAMETER_END );
  }
  
  /** Процедура возвращает строку, в которой системный параметр, заключённый в заданные
    *     метки начала и конца, заменён его значением.
    * @param source - Строка с системным параметром, который нужно заменить.
    * @param systemParameterBegin - Метка начала системного параметра.
    * @param systemParameterEnd - Метка конца системного параметра.
    * @return String - Строка с заменённым системным параметром.
    */
  public String replaceSystemParameter( String source, String systemParameterBegin, String systemParameterEnd )
  { if ( source == null ) return null;
    String result = source;
    // The markers are placed inside a glob pattern, so a '*' or '?' within a marker acts as a
    // wildcard in this check.
    if ( include( source, "*"+systemParameterBegin+"*"+systemParameterEnd+"*" ) )
    { int posBegin, posEnd;
      // Only the first placeholder is resolved, so "${a}/${b}" keeps "${b}" unchanged.
      posBegin = source.indexOf( systemParameterBegin );
      if ( posBegin >= 0 )
      { posEnd = source.indexOf( systemParameterEnd, posBegin+systemParameterBegin.length() );
        if ( posEnd > 0 )
        { Parameter parameter = new Parameter();
          // An empty name, as in "${}", makes System.getProperty throw IllegalArgumentException.
          String nameParameter = source.substring( posBegin+systemParameterBegin.length(), posEnd );
          String sysParameter = parameter.getSystemParameter( nameParameter );
          // An unset property is written as the literal text "<null>", so "${no.such}/x" gives
          // "<null>/x".
          if ( sysParameter  == null ) sysParameter = "<null>";
          result = replace( source, systemParameterBegin+nameParameter+systemParameterEnd, sysParameter );
        } // if ( posEnd > 0 )
      } // if ( posBegin >= 0 )
    }
    return result;
  }
  
}
