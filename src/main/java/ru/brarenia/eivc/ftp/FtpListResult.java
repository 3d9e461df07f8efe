package ru.brarenia.eivc.ftp;

import java.util.Vector;

/**
 * Строки ответа LIST сервера z/OS (MVS); хранятся все, так что их читают и после закрытия сессии.
 * Члены библиотеки (PDS), заголовок "Name VV.MM Created Changed Size Init Mod Id":
 * getName, getVvmm, getDate (создан), getDateChange (изменён: дата и время), getSize, getInit,
 * getMod, getUser. Наборы данных, заголовок "Volume Unit Referred Ext Used Recfm Lrecl BlkSz Dsorg
 * Dsname": getVolume, getType, getDate (обращение), getExtent, getUsed, getRecfm, getLrecl,
 * getBlockSize, getDsOrg, getName. Поле, которого нет в строке, - null.
 */
public class FtpListResult {

	private Vector<String[]> rows = new Vector<String[]>();
	private boolean library;
	private int index = -1;

	FtpListResult(String list) {
		String[] lines = list.split("\r?\n");
		library = lines[0].trim().startsWith("Name ");
		for (int i = 1; i < lines.length; i++)
			if (lines[i].trim().length() > 0)
				rows.add(lines[i].trim().split("\\s+"));
	}

	/**
	 * Переход к следующей строке; false, когда строк больше нет.
	 */
	public boolean next() {
		if (index < rows.size()) index++;
		return index < rows.size();
	}

	public boolean isLibrary() {
		return library;
	}

	private String field(int number) {
		String[] row = rows.get(index);
		return (number < row.length) ? row[number] : null;
	}

	/**
	 * Имя члена - первое поле; имя набора данных - последнее (у строки "Migrated" других нет).
	 */
	public String getName() {
		return library ? field(0) : field(rows.get(index).length - 1);
	}

	public String getDate() {
		return field(2);
	}

	public String getVvmm() {
		return field(1);
	}

	public String getDateChange() {
		return (field(4) == null) ? field(3) : field(3) + " " + field(4);
	}

	public String getSize() {
		return field(5);
	}

	public String getInit() {
		return field(6);
	}

	public String getMod() {
		return field(7);
	}

	public String getUser() {
		return field(8);
	}

	public String getVolume() {
		return field(0);
	}

	public String getType() {
		return field(1);
	}

	public String getExtent() {
		return field(3);
	}

	public String getUsed() {
		return field(4);
	}

	public String getRecfm() {
		return field(5);
	}

	public String getLrecl() {
		return field(6);
	}

	public String getBlockSize() {
		return field(7);
	}

	public String getDsOrg() {
		return field(8);
	}
}
