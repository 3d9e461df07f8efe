/*
 * Fills a byte array so that indexes 32 through 255 hold their own values, decodes it as cp1251
 * and prints each of those characters next to its code, giving a table of that code page.
 */
package ru.brarenia.eivc.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;

public class LowSymbol {
   static BufferedReader br;
   /**
    * The cp1251 lookups in the PrintStream and String constructors can throw
    * UnsupportedEncodingException, which is an IOException and so leaves main through this clause.
    */
   public static void main(String[] args) throws IOException {
      
      String nameFileRead = "c:\\tmp.txt";
      
      // Wraps System.out so text written through it is encoded as cp1251 and flushed on each
      // println.
      PrintStream ps = new PrintStream(System.out,true,"cp1251");
      
      // The array has 390 bytes, indexes 0 through 389, and Java sets every one to zero before the
      // rows below assign any.
      byte[] buf = new byte[390];
      // Each statement row covers ten indexes: it gives offsets 0 to 8 the values 1 to 9 and
      // leaves offset 9 at zero. Rows start at every multiple of ten up to 380, so 389 is the last
      // index set.
      buf[0]=1;buf[1]=2;buf[2]=3;buf[3]=4;buf[4]=5;buf[5]=6;buf[6]=7;buf[7]=8;buf[8]=9;
      buf[10]=1;buf[11]=2;buf[12]=3;buf[13]=4;buf[14]=5;buf[15]=6;buf[16]=7;buf[17]=8;buf[18]=9;
      buf[20]=1;buf[21]=2;buf[22]=3;buf[23]=4;buf[24]=5;buf[25]=6;buf[26]=7;buf[27]=8;buf[28]=9;
      buf[30]=1;buf[31]=2;buf[32]=3;buf[33]=4;buf[34]=5;buf[35]=6;buf[36]=7;buf[37]=8;buf[38]=9;
      buf[40]=1;buf[41]=2;buf[42]=3;buf[43]=4;buf[44]=5;buf[45]=6;buf[46]=7;buf[47]=8;buf[48]=9;
      buf[50]=1;buf[51]=2;buf[52]=3;buf[53]=4;buf[54]=5;buf[55]=6;buf[56]=7;buf[57]=8;buf[58]=9;
      buf[60]=1;buf[61]=2;buf[62]=3;buf[63]=4;buf[64]=5;buf[65]=6;buf[66]=7;buf[67]=8;buf[68]=9;
      buf[70]=1;buf[71]=2;buf[72]=3;buf[73]=4;buf[74]=5;buf[75]=6;buf[76]=7;buf[77]=8;buf[78]=9;
      buf[80]=1;buf[81]=2;buf[82]=3;buf[83]=4;buf[84]=5;buf[85]=6;buf[86]=7;buf[87]=8;buf[88]=9;
      buf[90]=1;buf[91]=2;buf[92]=3;buf[93]=4;buf[94]=5;buf[95]=6;buf[96]=7;buf[97]=8;buf[98]=9;
      buf[100]=1;buf[101]=2;buf[102]=3;buf[103]=4;buf[104]=5;buf[105]=6;buf[106]=7;buf[107]=8;buf[108]=9;
      buf[110]=1;buf[111]=2;buf[112]=3;buf[113]=4;buf[114]=5;buf[115]=6;buf[116]=7;buf[117]=8;buf[118]=9;
      buf[120]=1;buf[121]=2;buf[122]=3;buf[123]=4;buf[124]=5;buf[125]=6;buf[126]=7;buf[127]=8;buf[128]=9;
      buf[130]=1;buf[131]=2;buf[132]=3;buf[133]=4;buf[134]=5;buf[135]=6;buf[136]=7;buf[137]=8;buf[138]=9;
      buf[140]=1;buf[141]=2;buf[142]=3;buf[143]=4;buf[144]=5;buf[145]=6;buf[146]=7;buf[147]=8;buf[148]=9;
      buf[150]=1;buf[151]=2;buf[152]=3;buf[153]=4;buf[154]=5;buf[155]=6;buf[156]=7;buf[157]=8;buf[158]=9;
      buf[160]=1;buf[161]=2;buf[162]=3;buf[163]=4;buf[164]=5;buf[165]=6;buf[166]=7;buf[167]=8;buf[168]=9;
      buf[170]=1;buf[171]=2;buf[172]=3;buf[173]=4;buf[174]=5;buf[175]=6;buf[176]=7;buf[177]=8;buf[178]=9;
      buf[180]=1;buf[181]=2;buf[182]=3;buf[183]=4;buf[184]=5;buf[185]=6;buf[186]=7;buf[187]=8;buf[188]=9;
      buf[190]=1;buf[191]=2;buf[192]=3;buf[193]=4;buf[194]=5;buf[195]=6;buf[196]=7;buf[197]=8;buf[198]=9;
      buf[200]=1;buf[201]=2;buf[202]=3;buf[203]=4;buf[204]=5;buf[205]=6;buf[206]=7;buf[207]=8;buf[208]=9;
      buf[210]=1;buf[211]=2;buf[212]=3;buf[213]=4;buf[214]=5;buf[215]=6;buf[216]=7;buf[217]=8;buf[218]=9;
      buf[220]=1;buf[221]=2;buf[222]=3;buf[223]=4;buf[224]=5;buf[225]=6;buf[226]=7;buf[227]=8;buf[228]=9;
      buf[230]=1;buf[231]=2;buf[232]=3;buf[233]=4;buf[234]=5;buf[235]=6;buf[236]=7;buf[237]=8;buf[238]=9;
      buf[240]=1;buf[241]=2;buf[242]=3;buf[243]=4;buf[244]=5;buf[245]=6;buf[246]=7;buf[247]=8;buf[248]=9;
      buf[250]=1;buf[251]=2;buf[252]=3;buf[253]=4;buf[254]=5;buf[255]=6;buf[256]=7;buf[257]=8;buf[258]=9;
      buf[260]=1;buf[261]=2;buf[262]=3;buf[263]=4;buf[264]=5;buf[265]=6;buf[266]=7;buf[267]=8;buf[268]=9;
      buf[270]=1;buf[271]=2;buf[272]=3;buf[273]=4;buf[274]=5;buf[275]=6;buf[276]=7;buf[277]=8;buf[278]=9;
      buf[280]=1;buf[281]=2;buf[282]=3;buf[283]=4;buf[284]=5;buf[285]=6;buf[286]=7;buf[287]=8;buf[288]=9;
      buf[290]=1;buf[291]=2;buf[292]=3;buf[293]=4;buf[294]=5;buf[295]=6;buf[296]=7;buf[297]=8;buf[298]=9;
      buf[300]=1;buf[301]=2;buf[302]=3;buf[303]=4;buf[304]=5;buf[305]=6;buf[306]=7;buf[307]=8;buf[308]=9;
      buf[310]=1;buf[311]=2;buf[312]=3;buf[313]=4;buf[314]=5;buf[315]=6;buf[316]=7;buf[317]=8;buf[318]=9;
      buf[320]=1;buf[321]=2;buf[322]=3;buf[323]=4;buf[324]=5;buf[325]=6;buf[326]=7;buf[327]=8;buf[328]=9;
      buf[330]=1;buf[331]=2;buf[332]=3;buf[333]=4;buf[334]=5;buf[335]=6;buf[336]=7;buf[337]=8;buf[338]=9;
      buf[340]=1;buf[341]=2;buf[342]=3;buf[343]=4;buf[344]=5;buf[345]=6;buf[346]=7;buf[347]=8;buf[348]=9;
      buf[350]=1;buf[351]=2;buf[352]=3;buf[353]=4;buf[354]=5;buf[355]=6;buf[356]=7;buf[357]=8;buf[358]=9;
      buf[360]=1;buf[361]=2;buf[362]=3;buf[363]=4;buf[364]=5;buf[365]=6;buf[366]=7;buf[367]=8;buf[368]=9;
      buf[370]=1;buf[371]=2;buf[372]=3;buf[373]=4;buf[374]=5;buf[375]=6;buf[376]=7;buf[377]=8;buf[378]=9;
      buf[380]=1;buf[381]=2;buf[382]=3;buf[383]=4;buf[384]=5;buf[385]=6;buf[386]=7;buf[387]=8;buf[388]=9;
      
      // bytes 32..255 hold their own code, so the string shows the cp1251 character for each code
      // The loop replaces that pattern only for 32..255. Indexes 0..31 and 256..389 keep it, so
      // the decoded string still has 390 characters.
      for (int i = 32; i <= 255; i++)
         buf[i] = (byte)i;
      
      
      // cp1251 is a single-byte charset, so each byte becomes exactly one char and str.charAt(i)
      // always matches buf[i]. Codes above 127 are stored as negative Java bytes after the cast,
      // e.g. 200 becomes -56, but the decoder reads the unsigned value 200.
      String str = new String(buf,"cp1251");
      
      // Only indexes 32 to 255 are printed, so the values at other indexes never reach the output.
      // The lines go to System.out itself, which encodes characters with the platform default
      // charset, e.g. index 65 prints as "A - 65".
      for (int i = 32; i <= 255; i++)
         System.out.println(str.charAt(i)+" - "+i);


}
}
