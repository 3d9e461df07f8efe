/*
 * Selects records from a Records list by comparing chosen fields against keys, in two forms:
 * findDynamic takes (field number, key) pairs as two-field records, and find takes parallel
 * arrays. Both work the same way: a record is kept only when every condition holds, and an empty
 * condition set keeps all records.
 */
package ru.brarenia.eivc.data;

import ru.brarenia.eivc.util.Parameter;
import ru.brarenia.eivc.util.Type;

public class Utils {

	/**
	 * Demo: the keys require field 0 to equal "w" and field 1 to equal 1, so of the three records
	 * only ("w", 1, "vsdfsfsd") should be returned.
	 */
	public static void main(String[] args) {
		Utils u = new Utils();
		Records sourceRecords = new Records();
		Record r = new Record();
		r.add("w");
		r.add(Integer.valueOf(1));
		r.add("vsdfsfsd");
		sourceRecords.add(r);
		r = new Record();
		r.add("q");
		r.add(Integer.valueOf(1));
		r.add("kljj");
		sourceRecords.add(r);
		r = new Record();
		r.add("q");
		r.add(Integer.valueOf(4));
		r.add("qqqq");
		sourceRecords.add(r);
		System.out.println(sourceRecords.toString(",\n"));
		Records numFieldsAndKey = new Records();
		Record rec = new Record();
		rec.add(Integer.valueOf(0));
		rec.add("w");
		numFieldsAndKey.add(rec);
		rec = new Record();
		rec.add(Integer.valueOf(1));
		rec.add(Integer.valueOf(1));
		numFieldsAndKey.add(rec);
		Records returnRecords = u.findDynamic(sourceRecords, numFieldsAndKey);
		System.out.println("----------\n" + returnRecords.toString(",\n"));
	}
	
	/**
     * Отбор записей, у которых поля с заданными номерами равны ключам.
     * @param sourceRecords исходные записи
     * @param numFieldsAndKey пары (номер поля, ключ)
     * @return найденные записи
     */
	public Records findDynamic(Records sourceRecords, Records numFieldsAndKey) {
		// Matches are added by reference, so the result shares Record objects with sourceRecords.
		Records returnRecords = new Records();
		Type type = new Type();
		Parameter par = new Parameter();
		for (int i=0; i<sourceRecords.size(); i++) {
			boolean equals = true;
			for (int j=0; j<numFieldsAndKey.size(); j++) {
				Record r = numFieldsAndKey.getRecord(j);
				// Which comparison runs depends on the key's kind as Type reports it; a key of any
				// other kind falls through to the else branch and rejects the record. Field 0 of
				// each pair is cast to Integer, and a null source field never matches.
				if ((type.isString(r.getField(1)) && sourceRecords.getRecord(i).getField((Integer)r.getField(0)) != null && par.getString(sourceRecords.getRecord(i).getField(((Integer)r.getField(0)).intValue())).equals(r.getField(1)))
					|| (type.isLong(r.getField(1)) && sourceRecords.getRecord(i).getField((Integer)r.getField(0)) != null && par.getLong(sourceRecords.getRecord(i).getField(((Integer)r.getField(0)).intValue())).equals(r.getField(1)))
					|| (type.isInteger(r.getField(1)) && sourceRecords.getRecord(i).getField((Integer)r.getField(0)) != null && par.getInteger(sourceRecords.getRecord(i).getField(((Integer)r.getField(0)).intValue())).equals(r.getField(1))))
					;
				else {
					// Stop at the first failed pair; the remaining pairs cannot make the record
					// match.
					equals = false; break;
				}
			}
			if (equals)
				returnRecords.add(sourceRecords.getRecord(i));
		}
		return returnRecords;
	}
	
	/**
     * Отбор записей, у которых поля numFields[j] равны ключам keys[j].
     * @param sourceRecords исходные записи
     * @param numFields номера полей
     * @param keys ключи
     * @return найденные записи
     */
	public Records find(Records sourceRecords, int[] numFields, Object[] keys) {
		Records returnRecords = new Records();
		Type type = new Type();
		Parameter par = new Parameter();
		for (int i=0; i<sourceRecords.size(); i++) {
			boolean equals = true;
			for (int j=0; j<numFields.length; j++) {
				// numFields[j] pairs with keys[j], so keys must be at least as long as numFields.
				// Long and Integer keys are unboxed and compared by value.
				if ((type.isString(keys[j]) && par.getString(sourceRecords.getRecord(i).getField(numFields[j])).equals(keys[j]))
					|| (type.isLong(keys[j]) && par.getLong(sourceRecords.getRecord(i).getField(numFields[j])).longValue() == (((Long)keys[j]).longValue()))
					|| (type.isInteger(keys[j]) && par.getInteger(sourceRecords.getRecord(i).getField(numFields[j])).intValue() == (((Integer)keys[j]).intValue())))
					;
				else {
					equals = false; break;
				}
			}
			if (equals)
				returnRecords.add(sourceRecords.getRecord(i));
		}
		return returnRecords;
	}

}
