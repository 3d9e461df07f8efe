package ru.brarenia.eivc.data;

import java.util.Vector;

/**
 * List of Record objects. add(Vector) builds a new Record; the other add methods store the given
 * Record objects themselves.
 */
public class Records {

	public static void main(String[] args) {
		
	}
	/**
     * Вектор с записями.
     */
	private Vector<Record> records;
	/**
     * Текущий указатель записи.
     */
    private int index;
    /**
     * Конструктор.
     */
	public Records() {
    	clear();
    }
	/**
     * Очистка списка записей.
     */
	public void clear() {
    	// -1 until a record is added: getRecord() with no argument then ends in records.get(-1),
    	// which throws. Every add moves index to the last record added.
    	index = -1;
		records = new Vector<Record>();
    }
    /**
     * Добавить запись.
     * @param value вектор с полями записи
     */
    public boolean add(Vector<Object> value) {
    	if (records == null) return false;
		Record r = new Record();
		// The elements go into a new Record, so later changes to the passed vector are not seen
		// here.
		for (int i=0; i<value.size(); i++)
    		r.add(value.get(i));
		add(r);
		return true;
    }
    /**
     * Добавить запись.
     * @param value запись
     */
    public boolean add(Record value) {
    	if (records == null) return false;
		records.add(value);
		index = records.size()-1;
		return true;
    }
    /**
     * Добавить записи.
     * @param value записи
     */
    public boolean add(Records value) {
    	if (records == null) return false;
    	for (int i=0; i<value.size(); i++)
    		add(value.getRecord(i));
		return true;
    }
    /**
     * Удалить запись.
     * @param index порядковый номер записи
     */
    public boolean remove(int index) {
    	if (records == null) return false;
    	// An out-of-range index returns false instead of throwing, unlike getRecord(int).
    	if (index < 0) return false;
    	if (index >= records.size()) return false;
    	records.remove(index);
    	return true;
    }
    /**
     * Запись по текущему указателю.
     */
    public Record getRecord() {
    	if (records == null) return null;
    	return getRecord(index);
    }
    /**
     * Запись по указателю.
     */
    public Record getRecord(int index) {
    	if (records == null) return null;
    	return records.get(index);
    }
    /**
     * Сколько записей.
     * @return количество записей
     */
    public int size() {
    	if (records == null) return 0;
    	return records.size();
    }
    /**
     * Сделать строку.
     * @return строка с записями
     */
    public String toString() {
    	return toString(null);
    }
    /**
     * Сделать строку.
     * @param delimeter разделитель записей, по умолчанию ","
     * @return строка с записями
     */
    public String toString(String delimeter) {
    	if (delimeter == null) delimeter = ",";
    	if (records != null) {
    		StringBuffer sb = new StringBuffer();
    		for (int i=0; i<records.size(); i++) {
    			sb.append(getRecord(i).toString());
    			// The delimiter goes only between records, so three records give two delimiters.
    			if (i < records.size()-1)
    				sb.append(delimeter);
    		}
    		return sb.toString();
    	}
    	return null;
    }

}
