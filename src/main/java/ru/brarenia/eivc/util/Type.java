package ru.brarenia.eivc.util;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * Определение типа значения. Каждая проверка даёт false для null.
 */
public class Type
{
  public boolean isString( Object obj )
  { return obj instanceof String;
  }

  public boolean isInteger( Object obj )
  { return obj instanceof Integer;
  }

  public boolean isLong( Object obj )
  { return obj instanceof Long;
  }

  public boolean isDouble( Object obj )
  { return obj instanceof Double;
  }

  public boolean isFloat( Object obj )
  { return obj instanceof Float;
  }

  public boolean isBoolean( Object obj )
  { return obj instanceof Boolean;
  }

  public boolean isTime( Object obj )
  { return obj instanceof Time;
  }

  public boolean isTimestamp( Object obj )
  { return obj instanceof Timestamp;
  }

  /**
   * Имя типа значения: "String", "Integer", "Long", "Double", "Float", "Boolean", "Time" или
   * "Timestamp"; null для null и для прочих типов.
   */
  public String whoIs( Object obj )
  { if ( isString( obj ) ) return "String";
    if ( isInteger( obj ) ) return "Integer";
    if ( isLong( obj ) ) return "Long";
    if ( isDouble( obj ) ) return "Double";
    if ( isFloat( obj ) ) return "Float";
    if ( isBoolean( obj ) ) return "Boolean";
    if ( isTime( obj ) ) return "Time";
    if ( isTimestamp( obj ) ) return "Timestamp";
    return null;
  }
}
