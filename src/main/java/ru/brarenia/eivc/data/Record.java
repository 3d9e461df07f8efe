package ru.brarenia.eivc.data;

import java.util.Vector;

/**
 * Ordered list of field values with a cursor, index, which every add moves to the last field.
 */
public class Record {

	public static void main(String[] args) {
	}
	/**
     * Вектор с полями записи.
     */
	private Vector<Object> record;
	/**
     * Текущий указатель полей в записи.
     */
    private int index;

    /**
     * Конструктор.
     */
	public Record() {
    	clear();
    }

    /**
     * Очистка собранной записи.
     */
	public synchronized void clear() {
    	// -1 means there is no current field, so getField() and set(Object) throw
    	// ArrayIndexOutOfBoundsException(-1) until a value is added.
    	index = -1;
		record = new Vector<Object>();
    }

	/**
     * Добавление значения поля записи.
     * @param value значение поля записи
     */
    public synchronized void add(Object value) {
    	if (record == null) return;
		record.add(value);
		index = record.size()-1;
    }
    /**
     * Добавление значений полей записи.
     * @param value новые значения полей записи
     */
    public synchronized void add(Vector<Object> value) {
    	if (record == null) return;
		record.addAll(value);
		index = record.size()-1;
    }
    /**
     * Добавление значений полей записи.
     * @param value новые значения полей записи
     */
    public synchronized void add(Record value) {
    	if (record == null) return;
		record.addAll(value.getFields());
		index = record.size()-1;
    }
    /**
     *  Добавление значений полей записи.
     * @param value новые значения полей записи
     */
    public synchronized void add(String[] value) {
        if (record == null) return;
        // Each add(Object) call already moves index. An empty array leaves index where it was.
        for (int i=0; i<value.length; i++)
        	add(value[i]);
		index = record.size()-1;
    }
    /**
     * Установка значения поля записи.
     * @param index указатель на поле записи
     * @param value значение с индексом
     */
    public synchronized void set(int index, Object value) {
        if (index >= size() || index < 0)
        	throw new ArrayIndexOutOfBoundsException(index);
		// Writes in place, so neither the size nor index changes.
		record.set(index, value);
    }
    /**
     * Установка значения текущего поля записи.
     * @param value значение поля записи
     */
    public synchronized void set(Object value) {
    	set(index, value);
    }
    /**
     * Текущее поле записи.
     * @return текущее значение поля записи
     */
    public Object getField() {
    	return getField(index);
    }
    /**
     * Извлечь по указателю index.
     * @param index указатель на поле записи
     * @return объект
     */
    public Object getField(int index) {
        // Same range check as set, so the -1 of an empty record is rejected here rather than by
        // Vector.
        if (index >= size() || index < 0)
        	throw new ArrayIndexOutOfBoundsException(index);
		return record.get(index);
    }
    /**
     * Все поля записи.
     * @return значения полей записи
     */
    public Vector<Object> getFields() {
		// Returns the live vector, not a copy. Changes made through it alter this record.
		return record;
    }
    
    /**
     * Сколько полей в записи.
     * @return количество полей
     */
    public int size() {
    	if (record == null) return 0;
    	return record.size();
    }
    
    /**
     * Сделать строку.
     * @return строка с полями записи
     */
    public String toString() {
    	if (record == null) return null;
    	return record.toString();
    }

}
