package ru.brarenia.eivc.date;

import java.util.GregorianCalendar;

import ru.brarenia.eivc.util.StringUtils;

public class Calendar {

	//Время, дата, (временная метка) - формат
	public final String FORMAT_DB_TIME = 		"hh.nn.ss";
	/**
	 * These are per-instance defaults that the constructor copies into the format fields. The
	 * setters change only those copies.
	 */
	public final String FORMAT_DB_DATE = 		"yy-mm-dd";
	public final String FORMAT_DB_TIMESTAMP = 	"yy-mm-dd-hh.nn.ss.zz";
	
	private String formatDBTime;
	private String formatDBDate;
	private String formatDBTimestamp;
	
	GregorianCalendar calendar;

	/**
	 * Конструктор. По умолчанию устанавливает текущее время.
	 */
	public Calendar() {
		this(System.currentTimeMillis());
	}
	
	/**
	 * Конструктор. Устанвливает время с указанным значением EPOCH time.
	 * @param timeMillis
	 */
	public Calendar(long timeMillis){
		// The no-argument GregorianCalendar uses the default time zone and locale. The get methods
		// read local fields, while getTimeInMillis does not depend on the zone.
		calendar = new GregorianCalendar();
		setTimeInMillis(timeMillis);
		formatDBTime = 		FORMAT_DB_TIME;
		formatDBDate = 		FORMAT_DB_DATE;
		formatDBTimestamp = FORMAT_DB_TIMESTAMP;
		// This affects only week-based fields such as week of year. DAY_OF_WEEK values keep SUNDAY
		// = 1, which is why getWeek and setWeek remap them.
		calendar.setFirstDayOfWeek(GregorianCalendar.MONDAY);
	}
	
	/**
	 * Устанвливает текущий формат для представления времени.
	 * @param format
	 * @return true - установка выполнена.
	 */
	public boolean setFormatDBTime( String format){
		// A null or empty format is rejected with false, and the previous format is kept.
		if ( format == null	 || format.equals("")) return false;
		formatDBTime = format;
		return true;
	}
	
	public String getFormatDBTime(){ return formatDBTime; }
	
	/**
	 * Устанвливает текущий формат для представления даты.
	 * @param format
	 * @return true - установка выполнена.
	 */
	public boolean setFormatDBDate( String format){
		if ( format == null	 || format.equals("")) return false;
		formatDBDate = format;
		return true;
	}
	
	public String getFormatDBDate(){ return formatDBDate; }
	
	/**
	 * Устанвливает текущий формат для представления метки времени.
	 * @param format
	 * @return true - установка выполнена.
	 */
	public boolean setFormatDBTimestamp( String format){
		if ( format == null	 || format.equals("")) return false;
		formatDBTimestamp = format;
		return true;
	}
	
	public String getFormatDBTimestamp(){ return formatDBTimestamp; }
	
	/**
	 * Устанавливает значение времени, на основе переданных значений.
	 * @param hour - час.
	 * @param minute - минуты.
	 * @param second - секунды.
	 */
	public void setTime(int hour, int minute, int second){
		// MILLISECOND is not touched, so it keeps whatever the instance already held, for example
		// the milliseconds of the construction time.
		calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
		calendar.set(java.util.Calendar.MINUTE, minute);
		calendar.set(java.util.Calendar.SECOND, second);
	}
	
	public void setHour(int hour){
		calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
	}
	
	public void setMinute(int minute){
		calendar.set(java.util.Calendar.MINUTE, minute);
	}
	
	public void setSecond(int second){
		calendar.set(java.util.Calendar.SECOND, second);
	}
	
	public void setMillisecond(int millisecond){
		calendar.set(java.util.Calendar.MILLISECOND, millisecond);
	}
	
	/**
	 * Устанавливает значение даты, на основе переданных значений.
	 * @param year - год.
	 * @param month - месяц (отчет с 1).
	 * @param day - день.
	 */
	public void setDate(int year, int month, int day){
		// The month argument is 1-based, while Calendar counts from 0. The calendar is lenient by
		// default, so out-of-range values roll over: setDate(2013, 2, 30) gives 2 March 2013.
		calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
		calendar.set(java.util.Calendar.MONTH, month - 1); // - устанавливает отчет с 0
		calendar.set(java.util.Calendar.YEAR, year);
		// ! день недели устанавлвается сам
	}
	
	public void setDay(int day){
		calendar.set(java.util.Calendar.DAY_OF_MONTH, day);
	}
	
	/**
	 * Если день года 10, то будет 10 число января.
	 * @param day - день года (с 1).
	 */
	public void setDayOfYear(int day){
		// Calendar builds the date from the most recently set fields. This therefore overrides a
		// day of month set earlier, and a later setDay overrides this.
		calendar.set(java.util.Calendar.DAY_OF_YEAR, day);
	}
	
	public void setMonth(int month){
		calendar.set(java.util.Calendar.MONTH, month - 1);
	}
	
	public void setYear(int year){
		calendar.set(java.util.Calendar.YEAR, year);
	}
	
	/**
	 *  Устанавливет день недели.
	 * @param week - день недели 1 - понедельник, 7 - воскресенье.
	 */
	public void setWeek(int week){
		// Maps 1 = Monday … 7 = Sunday onto Calendar numbering, where SUNDAY is 1 and MONDAY is 2.
		// So 1 → 2, 6 → 7, and 7 → 8 → 1.
		week ++;
		if (week == 8) week = 1;
		calendar.set(java.util.Calendar.DAY_OF_WEEK, week);
	}
	
	/***************************************************************************
	 * Добавляет время
	 ***************************************************************************/
	/**
	 * Добавляет время
	 * @param hour
	 * @param minute
	 * @param second
	 */
	public void addTime(int hour, int minute, int second){
		// add carries overflow into larger fields. addTime(0, 90, 0) moves the clock 1 h 30 min
		// forward, across midnight and into the next day if needed.
		calendar.add(java.util.Calendar.HOUR_OF_DAY, hour);
		calendar.add(java.util.Calendar.MINUTE, minute);
		calendar.add(java.util.Calendar.SECOND, second);
	}
	public void addHour(int hour){
		calendar.add(java.util.Calendar.HOUR_OF_DAY, hour);
	}	
	public void addMinute(int minute){
		calendar.add(java.util.Calendar.MINUTE, minute);
	}
	
	public void addSecond(int second){
		calendar.add(java.util.Calendar.SECOND, second);
	}
	
	public void addMillisecond(int millisecond){
		calendar.add(java.util.Calendar.MILLISECOND, millisecond);
	}
	
	/**
	 * The argument order is day, month, year, the reverse of setDate. The steps run in that order
	 * and each one clamps. From 2012-01-30, addDate(1, 1, 0) gives 01-31 and then 02-29; adding
	 * the month first would give 03-01.
	 */
	public void addDate(int day, int month, int year){
		calendar.add(java.util.Calendar.DAY_OF_MONTH, day);
		calendar.add(java.util.Calendar.MONTH, month);
		calendar.add(java.util.Calendar.YEAR, year);
	}
	
	public void addDay(int day){
		calendar.add(java.util.Calendar.DAY_OF_MONTH, day);
	}
	
	public void addMonth(int month){
		calendar.add(java.util.Calendar.MONTH, month);
	}
	
	public void addYear(int year){
		calendar.add(java.util.Calendar.YEAR, year);
	}
	
	/**
	 * Adding to DAY_OF_WEEK moves the date by days, the same as DAY_OF_MONTH. addWeek(3) takes
	 * Monday to Thursday.
	 */
	public void addWeek(int week){
		calendar.add(java.util.Calendar.DAY_OF_WEEK, week);
	}

	/**
	 * Устанваливает текущее время.
	 */
	public void setCurrentTimeDate(){ 
		calendar.setTimeInMillis(System.currentTimeMillis()); 
	}

	
	/**
	 * Возвращает текущий день недели.
	 * @return день недели (от 1 до 7), понедельник - 1.
	 */
	public int getWeek(){ 
		// This is the reverse mapping. SUNDAY 1 → 0 → 7, and MONDAY 2 → 1.
		int result = calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1;
		if (result == 0) result = 7;
		return result;
	}
	
	/**
	 * Возвращает текущее число.
	 * @return текущее число.
	 */
	public int getDay(){ 
		return  calendar.get(java.util.Calendar.DAY_OF_MONTH);
	}
	
	public int getMonth(){ 
		return calendar.get(java.util.Calendar.MONTH) + 1;
	}
	
	public int getYear(){ 
		return calendar.get(java.util.Calendar.YEAR);
	}
	
	public int getHour(){ 
		return calendar.get(java.util.Calendar.HOUR_OF_DAY);
	}
	
	public int getMinute(){ 
		return calendar.get(java.util.Calendar.MINUTE);
	}
	
	public int getSecond(){ 
		return calendar.get(java.util.Calendar.SECOND);
	}
	
	public int getMillisecond(){ 
		return calendar.get(java.util.Calendar.MILLISECOND);
	}
	
	
	/**
	 * Возвращает количество дней в текущем месяце.
	 * @return количество дней в месяце.
	 */
	public int getDayOfMonth(){ 
		// This is the length of the current month, for example 29 in February 2012 and 28 in
		// February 2013.
		return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
	}


	
	/**
	 * Возвращает количство милисекунд (Unix timestamp), начиная с 1970 года по Гринвичу (Гринвичскому меридиану).
	 * @return
	 */
	public long getTimeInMillis(){
		return calendar.getTimeInMillis();
	}
	
	public void setTimeInMillis(long millis){
		calendar.setTimeInMillis( millis );
	}
	
	
	
	
	
	/**
	 * Возвращает представление для расчета по дням недели. "Пн".
	 * @return день недели, пример: "Пн".
	 */
	private String getWeek_w(){ 
		switch(getWeek()){
		case 1: return "Пн";
		case 2: return "Вт";
		case 3: return "Ср"; 
		case 4: return "Чт";
		case 5: return "Пт";
		case 6: return "Сб";
		case 7: return "Вс";
		default: return "";
		}
	}
	
	/**
	 * Возвращает полное представление для расчета по дням недели. "Понедельник".
	 * @return день недели, пример: "Понедельник".
	 */
	private String getWeek_ww(){ 
		switch(getWeek()){
		case 1: return "Понедельник";
		case 2: return "Вторник";
		case 3: return "Среда"; 
		case 4: return "Четверг";
		case 5: return "Пятница";
		case 6: return "Суббота";
		case 7: return "Воскресенье";
		default: return "";
		}
	}

	
	/**
	 * Возвращает дату в представлении d. Пример: 7
	 * Число дата без ведущего нуля.
	 * @return дата, пример: 7
	 */
	private String getDay_d(){ return String.valueOf(getDay()); }
	
	/**
	 * Возвращает дату в представлении dd. Пример: 07
	 * Число дата с ведущим нулем.
	 * @return дата, пример: 07
	 */
	private String getDay_dd(){ 
		int i = getDay();
		if (i < 10) return "0" + i;
		else return String.valueOf(i);
	}
	
	/**
	 * Возвращает месяц в представлении m. Пример: 1. 
	 * Номер месяца без ведущего нуля.
	 * @return Номер месяца.
	 */
	private String getMonth_m(){ return String.valueOf(getMonth()); }

	/**
	 * Возвращает месяц в представлении mm (Число). Пример: "01".
	 * Номер месяца с ведущим нулем.
	 * @return Номер месяца, пример: "01".
	 */
	private String getMonth_mm(){ 
		int i = getMonth();
		if (i < 10) return "0" + i;
		else return String.valueOf(i);
	}
	
	/**
	 * Возвращает месяц в представлении M (Именительный падеж). Пример: "январь".
	 * @return Месяц, пример: "январь".
	 */
	private String getMonth_M(){ 
		switch(getMonth()){
		case 1: return "январь";
		case 2: return "февраль";
		case 3: return "март"; 
		case 4: return "апрель";
		case 5: return "май";
		case 6: return "июнь";
		case 7: return "июль";
		case 8: return "август";
		case 9: return "сентябрь";
		case 10: return "октябрь";
		case 11: return "ноябрь";
		case 12: return "декабрь";
		default: return "";
		}
	}
	
	/**
	 * Возвращает месяц в представлении MM (Родительный падеж).
	 * @return Месяц, пример: "января".
	 */
	private String getMonth_MM(){ 
		switch(getMonth()){
		case 1: return "января";
		case 2: return "февраля";
		case 3: return "марта"; 
		case 4: return "апреля";
		case 5: return "мая";
		case 6: return "июня";
		case 7: return "июля";
		case 8: return "августа";
		case 9: return "сентября";
		case 10: return "октября";
		case 11: return "ноября";
		case 12: return "декабря";
		default: return "";
		}
	}
	/**
	 * Возвращает месяц в виде сокращения. Пример: "янв", "фев", "мар" и т.д.
	 * @return текущий месяц, пример: "янв".
	 */
	private String getMonth_abr(){ 
		switch(getMonth()){
		case 1: return "янв";
		case 2: return "фев";
		case 3: return "мар"; 
		case 4: return "апр";
		case 5: return "май";
		case 6: return "июн";
		case 7: return "июл";
		case 8: return "авг";
		case 9: return "сен";
		case 10: return "окт";
		case 11: return "ноя";
		case 12: return "дек";
		default: return "";
		}
	}
	
	/**
	 * Возвращает год в представлении y. Пример: "12".
	 * @return год без первых двух цифр.
	 */
	private String getYear_y(){
		// Drops the first two characters of the year, so 2012 → "12".
		return String.valueOf(getYear()).substring(2);
	}
	
	/**
	 * Возвращает год в представлении yy. Пример: 2012.
	 * @return полное число лет.
	 */
	private String getYear_yy(){
		return String.valueOf(getYear());
	}
	
	/**
	 * Возвращает часы в представлении h. Пример: 1.
	 * Часы без ведущего нуля.
	 * @return число часов, пример: "1".
	 */
	private String getHour_h(){ return String.valueOf(getHour()); }
	
	/**
	 * Возвращает часы в представлении hh. Пример: 01.
	 * Часы с ведущим нулем.
	 * @return число часов, пример: "01".
	 */
	private String getHour_hh(){
		int i = getHour();
		if (i < 10) return "0" + i;
		else return String.valueOf(i);
	}
	
	/**
	 * Возвращает минуту в представлении m. Пример: 1.
	 * Минута без ведущего нуля.
	 * @return минуты, пример: "1".
	 */
	private String getMinute_m(){ return String.valueOf(getMinute()); }
	
	/**
	 * Возвращает минуту в представлении mm. Пример: 01.
	 * Минута c ведущим нулем.
	 * @return возвращает минуту, пример: "01".
	 */
	private String getMinute_mm(){
		int i = getMinute();
		if (i < 10) return "0" + i;
		else return String.valueOf(i);
	}
	
	/**
	 * Возвращает секунду в представлении s. Пример: 1.
	 * Секунда без ведущего нуля.
	 * @return секунды, пример: "1".
	 */
	private String getSecond_s(){ return String.valueOf(getSecond()); }
	
	/**
	 * Возвращает секунду в представлении ss. Пример: 01.
	 * Секунда с ведущим нулем.
	 * @return возвращает секунду, пример: "01".
	 */
	private String getSecond_ss(){
		int i = getSecond();
		if (i < 10) return "0" + i;
		else return String.valueOf(i);
	}

	/**
	 * Возвращает милисекунду в представлении z. Пример: 1.
	 * Милисекунда без ведущего нуля.
	 * @return милисекунды, пример: "1".
	 */
	private String getMillisecond_z(){ return String.valueOf(getMillisecond()); }
	
	/**
	 * Возвращает милисекунды в представлении zz. Пример: 001.
	 * Милисекунда с ведущим нулем.
	 * @return милисекунду, пример: "001".
	 */
	private String getMillisecond_zz(){
		int i = getMillisecond();
		// Pads to three digits: 7 → "007", 45 → "045", and 666 is unchanged.
		if (i < 100)
			if (i < 10) return "00" + i;
			else return "0" + i;
		else return String.valueOf(i);
	}
	
	/**
	 * Tokens are replaced in several passes, each over the output of the earlier ones. A longer
	 * token always comes before its one-letter form, so "dd" is not taken as two "d". The tokens
	 * are: w/ww weekday, d/dd day, m/mm month number, M/MM month name, abr short month name, y
	 * two-digit year, yy full year, h/hh hour, n/nn minute, s/ss second, z/zz millisecond. A null
	 * or empty format is returned unchanged.
	 */
	public String getTimeDate(String format){
		if (format == null || format.equals("") ) return format;
		StringUtils stringUtils = new StringUtils();

		// Every inserted value is digits or a Cyrillic word, so no later Latin token occurs inside
		// text that has already been substituted.
		format = stringUtils.replaceAll(format, "ww", getWeek_ww());
		format = stringUtils.replaceAll(format, "w", getWeek_w());
		
		format = stringUtils.replaceAll(format, "dd", getDay_dd());
		format = stringUtils.replaceAll(format, "d", getDay_d());		
		
		format = stringUtils.replaceAll(format, "mm", getMonth_mm());
		format = stringUtils.replaceAll(format, "MM", getMonth_MM());
		format = stringUtils.replaceAll(format, "m", getMonth_m());
		format = stringUtils.replaceAll(format, "M", getMonth_M());
		format = stringUtils.replaceAll(format, "abr", getMonth_abr());

		format = stringUtils.replaceAll(format, "yy", getYear_yy());
		format = stringUtils.replaceAll(format, "y", getYear_y());
		
		format = stringUtils.replaceAll(format, "hh", getHour_hh());
		format = stringUtils.replaceAll(format, "h", getHour_h());
		
		// Minutes use "n" because "m" already means the month number. "hh.nn.ss" gives "12.29.59".
		format = stringUtils.replaceAll(format, "nn", getMinute_mm());
		format = stringUtils.replaceAll(format, "n", getMinute_m());
		
		format = stringUtils.replaceAll(format, "ss", getSecond_ss());
		format = stringUtils.replaceAll(format, "s", getSecond_s());
		
		format = stringUtils.replaceAll(format, "zz", getMillisecond_zz());
		format = stringUtils.replaceAll(format, "z", getMillisecond_z());

		return format;		
	}
	
	/**
	 * Возвращает текущие время. Пример: 12.29.59
	 * @return time - текущее время с форматом из БД.
	 */
	public String getDBTime(){ 
		return getTimeDate(formatDBTime);	
	}
	
	/**
	 * Возвращает текущую дату. Пример: 1995-08-06
	 * @return date - дата.
	 */
	public String getDBDate(){ 
		return getTimeDate(formatDBDate);
	}
	
	/**
	 * Возвращает текущие время и дадау в формате 2013-10-10-09.26.23.666
	 * @return date - время и день.
	 */
	public String getDBTimestamp(){
		return getTimeDate(formatDBTimestamp);	
	
	}


	/**
	 * Возвращает время и дату в представлении 02-11-12 01.29.59
	 * @param format - формат для перобразования.
	 * @return result - преобразованное в соответствии с форматом представление времени и даты.
	 */
	private String getTimeDate2(String format){
		// Makes one pass over the format and never rescans inserted text. Letters are
		// case-insensitive except m and M, which choose the month number or the month name. A
		// doubled letter selects the long form and skips the second character; "abr" consumes
		// three characters.
		char[] format_char = format.toCharArray();
		String result = new String();
		for (int i = 0; i < format.length(); i++){
			switch(format_char[i]){
			case 'W':
			case 'w':
				if ( i + 1 < format.length() && ( ( format_char[i + 1] == 'w') || ( format_char[i + 1] == 'W') )){
					result += getWeek_ww();
					i++;
				}
				else result += getWeek_w();
				break;
			case 'D':
			case 'd':
				if ( i + 1 < format.length() && ( (format_char[i + 1] == 'd') || (format_char[i + 1] == 'D')) ){
					result += getDay_dd();
					i++;
				}
				else result += getDay_d();
				break;
			case 'M':
				if ( i + 1 < format.length()  &&  format_char[i + 1] == 'M' ){
					result += getMonth_MM();
					i++;
				}
				else result += getMonth_M();
				break;			
			case 'm':
				if ( i + 1 < format.length()  &&  format_char[i + 1] == 'm' ) {
					result += getMonth_mm();
					i++;
				}
				else result += getMonth_m();
				break;
			case 'a':
				if ( i + 2 < format.length()  &&  format_char[i + 1] == 'b' && format_char[i + 2] == 'r') {
					result += getMonth_abr();
					i++; i++;
				}
				else {}
				break;			
			case 'Y':
			case 'y':
				if ( i + 1 < format.length()  &&  ( (format_char[i + 1] == 'y') ||  (format_char[i + 1] == 'Y') ) ) {
					result += getYear_yy();
					i++;
				}
				else result += getYear_y();
				break;
			case 'H':
			case 'h':
				if ( i + 1 < format.length()  &&  ( (format_char[i + 1] == 'h') ||  (format_char[i + 1] == 'H') ) ){
					result += getHour_hh();
					i++;
				}
				else result += getHour_h();
				break;			
			case 'N':
			case 'n':
				if ( i + 1 < format.length()  &&  ( (format_char[i + 1] == 'n') ||  (format_char[i + 1] == 'N') ) ) {
					result += getMinute_mm();
					i++;
				}
				else result += getMinute_m();
				break;
			case 'S':
			case 's':
				if ( i + 1 < format.length()  &&  ( (format_char[i + 1] == 's') ||  (format_char[i + 1] == 'S') )) {
					result += getSecond_ss();
					i++;
				}
				else result += getSecond_s();
				break;
			case 'Z':
			case 'z':
				if ( i + 1 < format.length()  &&  ( (format_char[i + 1] == 'z') ||  (format_char[i + 1] == 'Z'))) {
					result += getMillisecond_zz();
					i++;
				}
				else result += getMillisecond_z();
				break;
			default:
				result += format_char[i];
			}
		}		
		return result;
	}
	
	/**
	 * Устанавливает время и дату в соотвествии со строкой в представлении 2003-12-25-01.01.01.0000
	 * Неразобранные части устанавливаются в 0, месяц и день - в 1.
	 * @param s - строка с временем и датой в формате DB2.
	 */
	public void setTimeDateOfDB2(String s){
		// Fields are read at fixed character positions, and the separators between them are not
		// checked. Each field is parsed on its own, so a short or non-numeric part makes only that
		// field fall back to 0 (the month and the day to 1) while the others still apply. A null
		// argument throws here, outside every try block.
		char[] buf_s = s.toCharArray();
		String buf = "";
		int result;
		
		String incorrectFormat = "'" + s + "' - неправильный формат DB2." +
				 				" Пример правильного: 2003-12-25-01.01.01.0000";
		
		// установка года
		try {
		 	// Characters 0–3 hold the year. If the string is shorter, indexing throws, and the
		 	// catch below handles it.
		 	buf = "" + buf_s[0] + buf_s[1] + buf_s[2] + buf_s[3];
			result = Integer.parseInt(buf, 10);
			setYear(result); 
		} catch (Exception e) {
			setYear(0);
		}
		
		// установка месяца
		try {
			buf = "" + buf_s[5] + buf_s[6];
			result = Integer.parseInt(buf, 10);
			setMonth(result); 
		} catch (Exception e) {
			setMonth(1);
		}
		
		// установка дня
		try {
			buf = "" + buf_s[8] + buf_s[9];
			result = Integer.parseInt(buf, 10);
			setDay(result); 
		} catch (Exception e) {
			setDay(1);
		}
		
		// установка часа
		try {
			buf = "" + buf_s[11] + buf_s[12];
			result = Integer.parseInt(buf, 10);
			setHour(result); 
		} catch (Exception e) {
			setHour(0);
		}
		
		// установка минут
		try {
			buf = "" + buf_s[14] + buf_s[15];
			result = Integer.parseInt(buf, 10);
			setMinute(result); 
		} catch (Exception e) {
			setMinute(0);
		}
		
		// установка секунд
		try {
			buf = "" + buf_s[17] + buf_s[18];
			result = Integer.parseInt(buf, 10);
			setSecond(result); 
		} catch (Exception e) {
			setSecond(0);
		}
		
		// установка миллисекунд
		try {
			// The digits from index 20 are the fraction of a second: the first three give the
			// milliseconds, a shorter fraction is padded with zeros. A string of length 20 or less
			// throws, and the field falls back to 0.
			buf = (s.substring(20) + "00").substring(0, 3);
			result = Integer.parseInt(buf, 10);
			setMillisecond(result); 
		} catch (Exception e) {
			setMillisecond(0);
		}
	}


}
