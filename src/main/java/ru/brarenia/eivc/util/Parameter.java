package ru.brarenia.eivc.util;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * Converts values of mixed runtime type to one target type. The one-argument getters return null
 * when the value is null or cannot be converted. The overloads that take a default return that
 * default in the same cases.
 */
public class Parameter
{
  Type type = new Type();
  
  public  Integer getInteger( Object obj )
  { Integer result = null;
    
    // ---> if ( obj == null )
    if ( obj == null )
    { return null;
    } // <--- if ( obj == null )
    
    // The casts below rely on each type check matching the class being cast to. Integer is checked
    // first, so an Integer is returned as it is.
    if ( type.isInteger( obj ) )
    { result = (Integer)obj;
    } else // ---> if ( type.isInteger( obj ) )
      if ( type.isDouble( obj ) )
      { Double tmp = (Double)obj;
    	// intValue() drops the fraction toward zero, so 2.9 gives 2 and -2.9 gives -2.
    	result = new Integer( tmp.intValue() );
      } else // ---> if ( type.isDouble( obj ) )
        if ( type.isLong( obj ) )
        { Long tmp = (Long)obj;
    	  // intValue() keeps only the low 32 bits, so a long outside int range wraps: 4294967297L
    	  // gives 1.
    	  result = new Integer( tmp.intValue() );
        } else // ---> if ( type.isLong( obj ) )
          if ( type.isString( obj ) )
          { try
            { int tmp = Integer.parseInt( new String( (String) obj ).trim() );
              // The string was trimmed before parsing, so " 42 " gives 42. A decimal such as "4.2"
              // fails to parse and leaves null.
              result = new Integer( tmp );
            } catch ( java.lang.NumberFormatException ex )
            { // not a number: result stays null
            }
          } // <--- if ( type.isString( obj ) )
    
    return result;
  }
  
  public  int getInteger( Object obj, int defaultValue )
  { Integer result = defaultValue;
	
	// ---> if ( obj == null )
    if ( obj == null )
    { return defaultValue;
    } // <--- if ( obj == null )
    
    Integer tmp = this.getInteger( obj );
    if ( tmp == null )
    { return defaultValue;
    } else // ---> if ( tmp == null )
    { result = tmp.intValue();
    } // <--- if ( tmp == null )
	
	return result;
  }
  
  public  Long getLong( Object obj )
  { Long result = null;
    
    if ( obj == null )
    { return null;
    } // if ( obj == null )
    
    // A Double is not converted here and gives null, unlike in getInteger.
    if ( type.isLong( obj ) )
    { result = (Long)obj;
    } else // if ( type.isLong( obj ) )
      if ( type.isInteger( obj ) )
      { int tmp = getInteger( obj ).intValue();
    	result = new Long( tmp );
      } else // if ( type.isInteger( obj ) )
        if ( type.isString( obj ) )
        { try
          { long tmp = Long.parseLong( (String) obj );
            // Unlike getInteger, this does not trim the string, so " 42" fails to parse and gives
            // null.
            result = new Long( tmp );
          } catch ( java.lang.NumberFormatException ex )
          { // not a number: result stays null
          }
        } // if ( type.isString( obj ) )
    
    return result;
  }
  
  public  long getLong( Object obj, long defaultValue )
  { long result = defaultValue;
	
	// ---> if ( obj == null )
    if ( obj == null )
    { return defaultValue;
    } // <--- if ( obj == null )
    
    Long tmp = this.getLong( obj );
    if ( tmp == null )
    { return defaultValue;
    } else // ---> if ( tmp == null )
    { result = tmp.longValue();
    } // <--- if ( tmp == null )
	
	return result;
  }
  
  public  Double getDouble( Object obj )
  {    Double result = null;

    // ---> if ( obj == null )
    if ( obj == null )
    { return null;
    } // <--- if ( obj == null )

    // Only Double and String are handled, so an Integer or Long gives null. Double.parseDouble
    // itself ignores surrounding whitespace and accepts "NaN" and "Infinity".
    if ( type.isDouble( obj ) )
    {   result = (Double)obj;
    } else
    // ---> if ( type.isString( obj ) 
    if ( type.isString( obj ) )
    {  try
        {   double tmp = Double.parseDouble( (String) obj );
            result = new Double( tmp );
        } catch ( java.lang.NumberFormatException ex )
        {   // not a number: result stays null
        } // try
    } // <--- if ( type.isString( obj ) )

    return result;
  }
  
  public  double getDouble( Object obj, double defaultValue )
  {    double result = defaultValue;

    // ---> if ( obj == null )
    if ( obj == null )
    {   return defaultValue;
    } // <--- if ( obj == null )

    Double tmp = this.getDouble( obj );
    if ( tmp == null )
    {   return defaultValue;
    } else
    {   result = tmp.doubleValue();
    }

    return result;
  }
  
  public  Float getFloat( Object obj )
  {    Float result = null;

    // ---> if ( obj == null )
    if ( obj == null )
    { return null;
    } // <--- if ( obj == null )

    // Only Float and String are handled. A Double gives null rather than a narrowed float.
    if ( type.isFloat( obj ) )
    {   result = (Float)obj;
    } else
    // ---> if ( type.isString( obj ) 
      if ( type.isString( obj ) )
      {  try
          {   float tmp = Float.parseFloat( (String) obj );
              result = new Float( tmp );
          } catch ( java.lang.NumberFormatException ex )
          {   // not a number: result stays null
          } // try
      } // <--- if ( type.isString( obj ) )

    return result;
  }
  
  public  float getFloat( Object obj, float defaultValue )
  {    float result = defaultValue;

    if ( obj == null )
    {   return defaultValue;
    } // if ( obj == null )

    Float tmp = this.getFloat( obj );
    if ( tmp == null )
    {   return defaultValue;
    } else
    {   result = tmp.floatValue();
    }

    return result;
  }
  
  public  String getString( Object obj )
  { String result = null;
    
    // ---> if ( obj == null )
    if ( obj == null )
    { return null;
    } // <--- if ( obj == null )
    
    // Types not listed here, such as Boolean or Float, give null. Timestamp.toString produces the
    // form yyyy-mm-dd hh:mm:ss.fffffffff.
    if ( type.isString( obj ) )
    { result = (String)obj;
    } else
      if ( type.isLong( obj ) )
      { Long tmp = (Long)obj;
        result = tmp.toString();
      } else
        if ( type.isInteger( obj ) )
        { Integer tmp = (Integer)obj;
          result = tmp.toString();
        } else
          if ( type.isDouble( obj ) )
          { Double tmp = (Double)obj;
            result = tmp.toString();
          } else
            if ( type.isTimestamp( obj ) )
            { Timestamp tmp = (Timestamp)obj;
              result = tmp.toString();
            } else
              if ( type.isTime( obj ) )
              { Time tmp = (Time)obj;
                result = tmp.toString();
              }

    return result;
  }

  public  Time getTime( Object obj )
  { Time result = null;

    // ---> if ( obj == null )
    if ( obj == null )
    { return null;
    } // <--- if ( obj == null )

    // Time.valueOf needs "hh:mm:ss". Any other string throws IllegalArgumentException, which is
    // not caught here, unlike in the numeric getters.
    if ( type.isTime( obj ) )
    { result = (Time)obj;
    } else
      if ( type.isString( obj ) )
      { result = Time.valueOf( (String)obj );
      }

    return result;
  }

  public  Timestamp getTimestamp( Object obj )
  { Timestamp result = null;

    // ---> if ( obj == null )
    if ( obj == null )
    { return null;
    } // <--- if ( obj == null )

    // Timestamp.valueOf needs "yyyy-[m]m-[d]d hh:mm:ss[.f...]". Any other string throws
    // IllegalArgumentException to the caller.
    if ( type.isTimestamp( obj ) )
    { result = (Timestamp)obj;
    } else
      if ( type.isString( obj ) )
      { result = Timestamp.valueOf( (String)obj );
      }

    return result;
  }

  public  String getString( Object obj, String defaultValue )
  { 
    // ---> if ( obj == null )
    if ( obj == null )
    { return defaultValue;
    } // <--- if ( obj == null )
    
    // There is no conversion here, so any non-String value, for example a Long, yields the default
    // even though getString(Object) would convert it.
    if ( type.isString( obj ) )
    { 
      return (String)obj;
    } else
    { return defaultValue;
    } // if ( type.isString( obj ) )
  }
  
  public  Boolean getBoolean( Object obj )
  { Boolean result = null;
    
    // ---> if ( obj == null )
    if ( obj == null )
    { return null;
    } // <--- if ( obj == null )
    
    if ( type.isBoolean( obj ) )
    { result = (Boolean)obj;
    } else // ---> if ( type.isBoolean( obj ) )
      if ( type.isString( obj ) )
      { String tmp = (String)obj;
        tmp = tmp.trim();
        // The Latin words are compared ignoring case. The Russian words match only in the three
        // listed spellings, so "дА" is in neither list. Any unlisted string gives null.
        if ( ( tmp.equalsIgnoreCase("1") )||( tmp.equalsIgnoreCase("y") ) ||
             ( tmp.equalsIgnoreCase("yes") )||( tmp.equalsIgnoreCase("true") ) ||
             ( tmp.equalsIgnoreCase("on") )||( tmp.equals("да") )||
             ( tmp.equals("Да") )||( tmp.equals("ДА") ) )
        { result = new Boolean( true );
        } else // if ( ( tmp.equalsIgnoreCase("1") )||
          if ( ( tmp.equalsIgnoreCase("0") )||( tmp.equalsIgnoreCase("n") ) ||
               ( tmp.equalsIgnoreCase("no") )||( tmp.equalsIgnoreCase("false") ) ||
               ( tmp.equalsIgnoreCase("off") )||( tmp.equals("нет") )||
               ( tmp.equals("Нет") )||( tmp.equals("НЕТ") ) )
          { result = new Boolean( false );
          }
      } // <--- if ( type.isString( obj ) )
    
    return result;
  }
  
  public  boolean getBoolean( Object obj, boolean defaultValue )
  { boolean result = defaultValue;
    
    // ---> if ( obj == null )
    if ( obj == null )
    { return defaultValue;
    } // <--- if ( obj == null )
    
    Boolean tmp = this.getBoolean( obj );
    if ( tmp == null )
    { return defaultValue;
    } else // ---> if ( tmp == null )
    { result = tmp.booleanValue();
    } // <--- if ( tmp == null )
    
    return result;
  }
  
  
  /**
   * System.getProperty throws NullPointerException for a null key and IllegalArgumentException for
   * an empty one.
   */
  public String getSystemParameter( String key )
  { return System.getProperty( key );
  }
  
  /**
   * System.setProperty throws NullPointerException if the key or the value is null.
   */
  public void setSystemParameter( String key, String value )
  { System.setProperty( key, value );
  }
}
