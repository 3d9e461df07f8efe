/*
 * Reads a key/value settings file and returns its entries as strings, integers, longs, floats,
 * doubles or booleans. The constructor first replaces the first system-property reference in the
 * file name through StringUtils, then loads the file once into a java.util.Properties table. Load
 * failures are only printed and recorded in isLoad, so they never throw to the caller. Each typed
 * getter takes the trimmed text from getString and converts it with the shared Parameter. Each
 * overload with a default returns that default when the key is null, missing or unparsable.
 */
package ru.brarenia.eivc.util;

import java.io.File;
import java.io.FileInputStream;

public class Properties
{ private String     nameFile;
  private Parameter  parameter  = new Parameter();
  private java.util.Properties properties = new java.util.Properties();
  private boolean    isLoad;

  public Properties( String nameFile )
  { this( nameFile, null, null );
  }
  
  /**
   * If either marker is null, both are ignored and the default "${" and "}" markers apply. For
   * example, "${user.home}/app.properties" has the reference replaced by that property's value, or
   * by "<null>" when the property is unset.
   */
  public Properties( String nameFile, String metkaBegin, String metkaEnd )
  { StringUtils stringUtils = new StringUtils();
    if (( metkaBegin != null )&&( metkaEnd != null ))
    { this.nameFile = stringUtils.replaceSystemParameter( nameFile, metkaBegin, metkaEnd );
    } else
    { this.nameFile = stringUtils.replaceSystemParameter( nameFile );
    }
    // Loading happens here and never throws. After a missing or broken file, callers should check
    // isLoad(); the getters then return null or their defaults.
    load();
  }

  private void load()
  { isLoad = false;

    if ( nameFile != null )
    { File fileProp = new File( nameFile );
      // A file that is missing or unreadable is logged and leaves isLoad false with an empty
      // table.
      if (( fileProp.exists() )&&( fileProp.canRead() ))
      { try ( FileInputStream in = new FileInputStream( fileProp ) )
        { properties.load( in );
          // Set only once properties.load has returned; any exception while reading leaves the
          // flag false.
          isLoad = true;
          
        } catch ( Exception ex )
        { String err = this.getClass().getName()+".loadProperties(): Properties not load. File properites: \""+nameFile+"\"";
          log( err );
        } // try
      } else // ---> if ( ( fileProp.exists() )&&
      { String err = this.getClass().getName()+".loadProperties(): File properites: "+nameFile+" not found.";
        log( err );
      }
    } // <--- if ( nameFile != null )
  }
  
  public String  getString( String nameParameter )
  { return getString( nameParameter, null );
  }

  public String  getString( String nameParameter, Object defaultValue )
  {   if ( nameParameter == null )
      {  return null;
      } // if ( nameParameter == null )
      String result;
      try
      {  result = properties.getProperty( nameParameter );
         // Found values are trimmed, so "  42 " comes back as "42". A missing key returns the
         // default unchanged.
         if ( result != null ) result = result.trim(); else result = (String)defaultValue;
      } catch ( Exception ex )
      {  result = (String)defaultValue;
         String err;
         if ( defaultValue == null )
         {  err = this.getClass().getName()+".getProperty("+nameParameter+", null): No parameter.";
         } else
         {  err = this.getClass().getName()+".getProperty("+nameParameter+", "+defaultValue.toString()+"): No parameter.";
         }
         log( err );
      }
      return result;
  }
  
  public Integer getInteger( String nameParameter )
  {    if ( nameParameter == null )
       {  return null;
       } // if ( nameParameter == null )
       String strResult = this.getString( nameParameter, null );
       if ( strResult == null )
       {  return null;
       } // if ( strResult == null )
       // Parameter.getInteger parses only whole numbers here, since the value is always a String.
       // "7" gives 7, while "12.5" or "abc" gives null.
       return parameter.getInteger( strResult );
  }

  public int getInteger( String nameParameter, int defaultValue )
  {    if ( nameParameter == null )
       {  return defaultValue;
       } // if ( nameParameter == null )
       // A null from the single-argument lookup covers both a missing key and an unparsable value,
       // and both give defaultValue.
       Integer resInt = this.getInteger( nameParameter );
       if ( resInt == null )
       {  return defaultValue;
       } // if ( resInt == null )
       return resInt.intValue();
  }
  
  public Boolean getBoolean( String nameParameter )
  {    if ( nameParameter == null )
       {  return null;
       } // if ( nameParameter == null )
       String strResult = this.getString( nameParameter, null );
       if ( strResult == null )
       {  return null;
       } // if ( strResult == null )
       // Case-insensitive 1/y/yes/true/on map to true and 0/n/no/false/off to false, along with
       // the Russian yes/no words. Any other text, such as "maybe", gives null.
       return parameter.getBoolean( strResult );
  }
  
  public boolean getBoolean( String nameParameter, boolean defaultValue )
  {    if ( nameParameter == null )
       {  return defaultValue;
       } // if ( nameParameter == null )
       Boolean resBoolean = this.getBoolean( nameParameter );
       if ( resBoolean == null )
       {  return defaultValue;
       } // if ( resBoolean == null )
       return resBoolean.booleanValue();
  }
  
  public Long getLong( String nameParameter )
  {    if ( nameParameter == null )
       {  return null;
       } // if ( nameParameter == null )
       String strResult = this.getString( nameParameter, null );
       if ( strResult == null )
       {  return null;
       } // if ( strResult == null )
       // Uses Long.parseLong, so "9999999999" parses here but gives null from getInteger.
       return parameter.getLong( strResult );
  }
  
  public long getLong( String nameParameter, long defaultValue )
  {    if ( nameParameter == null )
       {  return defaultValue;
       } // if ( nameParameter == null )
       Long result = this.getLong( nameParameter );
       if ( result == null )
       {  return defaultValue;
       } // if ( result == null )
       return result.longValue();
  }

  public Float getFloat( String nameParameter )
  {    if ( nameParameter == null )
       {  return null;
       } // if ( nameParameter == null )
       String strResult = this.getString( nameParameter, null );
       if ( strResult == null )
       {  return null;
       } // if ( strResult == null )
       // Float.parseFloat also accepts exponent forms: "1e3" gives 1000.0.
       return parameter.getFloat( strResult );
  }
  
  public float getFloat( String nameParameter, float defaultValue )
  {    if ( nameParameter == null )
       {  return defaultValue;
       } // if ( nameParameter == null )
       Float result = this.getFloat( nameParameter );
       if ( result == null )
       {  return defaultValue;
       } // if ( result == null )
       return result.floatValue();
  }
  
  public Double getDouble( String nameParameter )
  {    if ( nameParameter == null )
       {  return null;
       } // if ( nameParameter == null )
       String strResult = this.getString( nameParameter, null );
       if ( strResult == null )
       {  return null;
       } // if ( strResult == null )
       // Double.parseDouble parses the value with double precision; text it cannot parse gives
       // null, as with the other getters.
       return parameter.getDouble( strResult );
  }
  
  public double getDouble( String nameParameter, double defaultValue )
  {    if ( nameParameter == null )
       {  return defaultValue;
       } // if ( nameParameter == null )
       Double result = this.getDouble( nameParameter );
       if ( result == null )
       {  return defaultValue;
       } // if ( result == null )
       return result.doubleValue();
  }
  
  /**
   * True only after the constructor's load finished without an exception.
   */
  public boolean isLoad()
  { return isLoad;
  }

  public String getNameFile()
  { return nameFile;
  }

  /**
   * Messages go to standard output only; no logging framework is involved.
   */
  private void log( String message )
  { System.out.println( message );
  }


    /**
     * Вызывается сборщиком мусора при завершении работы с экземпляром класса
     * @exception Throwable общее исключение без конкретизации
     */
    @Override
    public void finalize() throws Throwable
    {
      super.finalize();
    }

}
