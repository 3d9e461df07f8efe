/*
 * Base for a runnable job that keeps its own schedule. Subclasses supply run(), and the scheduling
 * methods turn calendar rules or plain delays into an absolute next execution time in epoch
 * milliseconds plus a repeat period. Each scheduling method checks its arguments first; on a bad
 * value it logs, sets the error state and returns without touching the stored schedule. Monthly,
 * end-of-month, yearly and fixed-period rules record a rule code so reScheduledExecutionTime can
 * later recompute the next time from the stored fields, while weekly, daily, hourly and one-shot
 * rules clear that code. Messages go to the Log when one is set, otherwise to standard output.
 */
package ru.brarenia.eivc.sheduled;

import ru.brarenia.eivc.date.Calendar;
import ru.brarenia.eivc.logged.Log;

public abstract class Task implements Runnable {

    /**
     * Pattern handed to Calendar.getTimeDate when logging the next execution time.
     */
    private final String FORMAT_TIME_EXECUTE = "yy-mm-dd hh:nn:ss";

    /**
     * Monitor for the name and description setters, pause, resume and the reads of the next time
     * and the state.
     */
    final Object lock = new Object();

    /**
     * Shared scratch calendar. Every method that uses it first resets it with setCurrentTimeDate
     * or setTimeInMillis, so values from an earlier call never carry over.
     */
    private Calendar cal = new Calendar();

    /**
     * While null, every message is printed to standard output through log(String).
     */
    private Log log = null;

    final public int NEVER = 0;
    final public int SCHEDULED = 1;
    final public int PAUSE = 2;
    final public int RESUME = 3;
    final public int EXECUTED = 4;
    final public int ERROR_SET_TIME = 5;
    /**
     * Starts at NEVER. The code here sets it only to PAUSE, RESUME or ERROR_SET_TIME.
     */
    int state = NEVER;

    private static final long PERIOD_HOUR = 60*60*1000;          //Час
    private static final long PERIOD_DAY = 24*PERIOD_HOUR;       //Сутки
    private static final long PERIOD_WEEK = 7*PERIOD_DAY;        //Неделя
    /**
     * A month period is 28 days, and the year period below is 12 of those, 336 days. For the
     * monthly and yearly rules, reScheduledExecutionTime takes the next time from the calendar,
     * not from these values.
     */
    private static final long PERIOD_MONTH = 28*PERIOD_DAY;      //Месяц
    private static final long PERIOD_YEAR = 12*PERIOD_MONTH;     //Год

    /**
     * Codes held in numberEvery, which tell reScheduledExecutionTime which rule to re-apply; -1
     * means none.
     */
    final int MONTH = 0;
    final int END_MONTH = 1;
    final int YEAR = 2;
    final int PERIOD = 10;

    private String nameTask;
    private String descriptionTask;
    /**
     * True for the monthly, end-of-month, yearly and fixed-period rules; false for the weekly,
     * daily, hourly and one-shot ones.
     */
    boolean refreshPeriodBeforeExecute;
    int second;
    int minute;
    int hour;
    int day;
    int month;
    private long previousExecutionTime;
    /**
     * Absolute time in epoch milliseconds. The -1 from initTask marks a task that was never
     * scheduled, and the calendar rules then count from now instead of from this value.
     */
    long nextExecutionTime;
    long period;
    int numberEvery;

//===========================================================================================================

    public Task() {
        // The default name is the creation time in milliseconds, for example "Task
        // [1700000000000]".
        this("Task [" + System.currentTimeMillis() + "]", null);
    }

    public Task(Log log) {
        this("Task [" + System.currentTimeMillis() + "]", log);
    }

    public Task(String nameTask) {
        this(nameTask, null);
    }

    /**
     * Вызов конструктора
     * @param nameTask - имя задачи
     * @param log - журнал (если null, вывод в консоль)
     */
    public Task(String nameTask, Log log) {
        // The log is set before setNameTask so that even the first message goes to it.
        if (log != null) this.log = log;
        setNameTask(nameTask);
        // Runs after the name is set and puts every schedule field back to its unscheduled value.
        initTask();
    }

//===========================================================================================================

    /**
     * Инициализация параметров
     */
    private void initTask(){
        // The -1 values are sentinels for "not set". The hour, minute and second fields keep the
        // int default of 0.
        previousExecutionTime = -1;
        nextExecutionTime = -1;
        period = 0;
        refreshPeriodBeforeExecute = false;
        month = -1;
        day = -1;
        numberEvery = -1;
    }


//===========================================================================================================
    /**
     * Тело задачи
     */
    @Override
    abstract public void run();

//===========================================================================================================
    /**
     * Устанавливает имя задачи
     * @param nameTask - имя
     */
    public void setNameTask(String nameTask) {
        // Each message is written at both debug and info level when a Log is present.
        synchronized (lock){
            String out = "Set name task: "+nameTask;
            if (log != null) {
                log.debug(out);
                log.info(out);
            } else log(out);
            this.nameTask = nameTask;
        }
    }

    /**
     * Получение имени задачи
     * @return - имя
     */
    public String getNameTask() {
        return nameTask;
    }

//===========================================================================================================

    /**
     * Устанавливает описание задачи
     * @param descriptionTask описание
     */
    public void setDescriptionTask(String descriptionTask) {
        synchronized (lock){
            String out = "Set description task: "+descriptionTask;
            if (log != null) {
                log.debug(out);
                log.info(out);
            } else log(out);
            this.descriptionTask = descriptionTask;
        }
    }

    /**
     * Получение описания заадчи
     * @return описание
     */
    public String getDescriptionTask() {
        return descriptionTask;
    }
//===========================================================================================================
    private boolean isCorrectParameter(int param, int minParam, int maxParam, String nameMethod, String nameParameter){
        // Both bounds are inclusive, so for hour the range 0..23 accepts 0 and 23.
        if (param >= minParam && param <= maxParam) return true;
        else {
            String out = "Error: \""+nameTask+"\". "+nameMethod+"(): Not correct parameter " + nameParameter +
                                        " (" + param + "), should be between " + minParam +" and "+ maxParam;
            if (log != null) {
                log.debug(out);
                log.warn(out);
            } else log(out);
            // Callers return at once on false, so a failed check leaves the previous schedule
            // fields untouched.
            state = ERROR_SET_TIME;
            return false;
        }
    }

    private boolean isCorrectDayOfMonth(int month, int day, String nameMethod){
        // February with a day up to 29 passes without looking at the year, so a 29th-of-February
        // rule can be set in any year; runEveryYear then searches for a year that has that day.
        if (month == 2 && day <= 29) return true;
        cal.setCurrentTimeDate();
        // The day is moved to 1 before the month changes, so the calendar moves to the target
        // month from a day every month has; getDayOfMonth is then used as that month's upper bound
        // for the day.
        cal.setDay(1);
        cal.setMonth(month);
        if (day > cal.getDayOfMonth()){
            String out = "Error: \""+nameTask+"\". "+nameMethod+"(): Not correct parameter Day (" + day +
                    ") of Month (" + month + "), should be between " + 1 +" and "+ cal.getDayOfMonth();
            if (log != null) {
                log.debug(out);
                log.warn(out);
            } else log(out);
            state = ERROR_SET_TIME;
            return false;
        }
        return true;
    }

    private void logSetRun(String nameMethod, long period, long delay){
        // A separate calendar formats nextExecutionTime, so the shared cal used by the caller is
        // left alone.
        Calendar cal = new Calendar(nextExecutionTime);
        String out = "Task \"" + nameTask + "\": Set "+nameMethod+": period = " + period + ", delay = " + delay;
        String out2 = "Task \"" + nameTask + "\": Next Execute: " + cal.getTimeDate(FORMAT_TIME_EXECUTE);
        if (log != null) {
            log.debug(out);
            log.info(out);
            log.debug(out2);
            log.info(out2);
        } else {
            log(out);
            log(out2);
        }
    }

    /**
     * The calendar rules call their own setter again with the stored fields. Because
     * nextExecutionTime is no longer negative, they count from the last planned time, not from
     * now.
     */
    protected void reScheduledExecutionTime(){
        if (numberEvery == YEAR) runEveryYear (month, day, hour, minute, second);
        else if (numberEvery == END_MONTH) runEveryEndMonth (day, hour, minute, second);
        else if (numberEvery == MONTH) runEveryMonth (day, hour, minute, second);
        else if (numberEvery == PERIOD && nextExecutionTime <= System.currentTimeMillis()){
            // The new time is counted from the current clock, not from the old due time, so any
            // delay in calling this method moves every later run by the same amount.
            nextExecutionTime = System.currentTimeMillis() + period;
            logSetRun ("runPeriod", period, 0);
        }
    }


    /**
     * Запускать каждый год
     * @param month - месяц
     * @param day - день месяца
     * @param hour - час
     * @param minute - минута
     * @param second - секунда
     */
    public void runEveryYear (int month, int day, int hour, int minute, int second){
        // Checks run in order and stop at the first failure, so only the first bad argument is
        // logged.
        if (!isCorrectParameter(month, 1, 12, "runEveryYear", "Month")) return;
        if (!isCorrectParameter(day, 1, 31, "runEveryYear", "Day")) return;
        if (!isCorrectDayOfMonth(month, day, "runEveryYear")) return;
        if (!isCorrectParameter(hour, 0, 23, "runEveryYear", "Hour")) return;
        if (!isCorrectParameter(minute, 0, 59, "runEveryYear", "Minute")) return;
        if (!isCorrectParameter(second, 0, 59, "runEveryYear", "Second")) return;
        refreshPeriodBeforeExecute = true;
        numberEvery = YEAR;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        // The first scheduling counts from now; later calls from reScheduledExecutionTime count
        // from the previously planned time.
        if (nextExecutionTime < 0) cal.setCurrentTimeDate();
        else cal.setTimeInMillis(nextExecutionTime);
        cal.setDay(1);
        cal.setMonth(month);
        // Only a 29th of February can be longer than the month here; the loop then adds years
        // until getDayOfMonth reaches 29.
        while (day > cal.getDayOfMonth()) {
            cal.addYear(1);
        }
        cal.setDay(day);
        cal.setHour(hour);
        cal.setMinute(minute);
        cal.setSecond(second);
        // A target at or before now is pushed to the same day of the next year, again skipping
        // years that lack that day.
        if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            cal.setDay(1);
            cal.addYear(1);
            while (day > cal.getDayOfMonth()) {
                cal.addYear(1);
            }
            cal.setDay(day);
        }
        // The delay is measured from now and turned back into an absolute time by runPeriodEvery.
        // The delay that is logged is read from the clock again a moment later.
        runPeriodEvery(PERIOD_YEAR, cal.getTimeInMillis()-System.currentTimeMillis());
        logSetRun("runEveryYear", PERIOD_YEAR, cal.getTimeInMillis()-System.currentTimeMillis());
    }
//===========================================================================================================

    /**
     * Запускать каждый последний день месяца
     * @param day - число от конца месяца (ноль - последний день месяца)
     * @param hour - час
     * @param minute - минута
     * @param second - секунда
     */
    public void runEveryEndMonth (int day, int hour, int minute, int second){
        // The day counts back from the month's end: 0 is the last day, and 10 is the last day
        // minus ten.
        if (!isCorrectParameter(day, 0, 10, "runEveryEndMonth", "DayEndMonth")) return;
        if (!isCorrectParameter(hour, 0, 23, "runEveryEndMonth", "Hour")) return;
        if (!isCorrectParameter(minute, 0, 59, "runEveryEndMonth", "Minute")) return;
        if (!isCorrectParameter(second, 0, 59, "runEveryEndMonth", "Second")) return;
        refreshPeriodBeforeExecute = true;
        numberEvery = END_MONTH;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        if(nextExecutionTime < 0){
            cal.setCurrentTimeDate();
        } else {
            cal.setTimeInMillis(nextExecutionTime);
        }
        // For a month whose getDayOfMonth is 30, day 2 gives the 28th and day 0 gives the 30th.
        cal.setDay(cal.getDayOfMonth()-day);
        cal.setHour(hour);
        cal.setMinute(minute);
        cal.setSecond(second);
        // If that moment has passed, the same offset is applied to the next month's own length, so
        // with day 0 a 31-day month yields its 31st.
        if (cal.getTimeInMillis() <= System.currentTimeMillis()){
            cal.addMonth(1);
            cal.setDay(cal.getDayOfMonth()-day);
        }
        runPeriodEvery(PERIOD_MONTH, cal.getTimeInMillis()-System.currentTimeMillis());
        logSetRun("runEveryEndMonth", PERIOD_MONTH, cal.getTimeInMillis()-System.currentTimeMillis());
    }

    /**
     * Запускать каждый месяц
     * @param day - день месяца
     * @param hour - час
     * @param minute - минута
     * @param second - секунда
     */
    public void runEveryMonth (int day, int hour, int minute, int second){
        // Only the 1..31 range is checked. A day a month lacks is handled by moving on to later
        // months below.
        if (!isCorrectParameter(day, 1, 31, "runEveryMonth", "Day")) return;
        if (!isCorrectParameter(hour, 0, 23, "runEveryMonth", "Hour")) return;
        if (!isCorrectParameter(minute, 0, 59, "runEveryMonth", "Minute")) return;
        if (!isCorrectParameter(second, 0, 59, "runEveryMonth", "Second")) return;
        refreshPeriodBeforeExecute = true;
        numberEvery = MONTH;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        if(nextExecutionTime < 0){
            cal.setCurrentTimeDate();
        } else {
            cal.setTimeInMillis(nextExecutionTime);
        }
        cal.setDay(1);
        // For a day such as 31 when the base month has 30 days, the search starts one month later.
        if (day > cal.getDayOfMonth()){
            cal.addMonth(1);
        }
        cal.setDay(day);
        cal.setHour(hour);
        cal.setMinute(minute);
        cal.setSecond(second);
        // If the target time has passed, the search moves to later months until one has the
        // requested day, so day 31 skips every 30-day month and February.
        if (cal.getTimeInMillis() <= System.currentTimeMillis()){
            cal.setDay(1);
            cal.addMonth(1);
            while (day > cal.getDayOfMonth()){
                cal.addMonth(1);
            }
            cal.setDay(day);
        }
        runPeriodEvery(PERIOD_MONTH, cal.getTimeInMillis()-System.currentTimeMillis());
        logSetRun("runEveryMonth", PERIOD_MONTH, cal.getTimeInMillis()-System.currentTimeMillis());
    }


//===========================================================================================================

    /**
     * Запускать каждую неделю
     * @param dayOfWeek - день недели
     * @param hour - час
     * @param minute - минута
     * @param second - секунда
     */
    public void runEveryWeek(int dayOfWeek, int hour, int minute, int second) {
        // The day-of-week number is passed to Calendar.setWeek as is; its meaning comes from that
        // class.
        if (!isCorrectParameter(dayOfWeek, 1, 7, "runEveryWeek", "DayOfWeek")) return;
        if (!isCorrectParameter(hour, 0, 23, "runEveryWeek", "Hour")) return;
        if (!isCorrectParameter(minute, 0, 59, "runEveryWeek", "Minute")) return;
        if (!isCorrectParameter(second, 0, 59, "runEveryWeek", "Second")) return;
        // Weekly, daily and hourly schedules keep a fixed period. numberEvery is cleared, so no
        // earlier rule is re-applied, and the start is always counted from now.
        refreshPeriodBeforeExecute = false;
        numberEvery = -1;
        cal.setCurrentTimeDate();
        cal.setWeek(dayOfWeek);
        cal.setHour(hour);
        cal.setMinute(minute);
        cal.setSecond(second);
        // A strict comparison, so a target exactly equal to now keeps a delay of 0 and is not
        // pushed a week.
        if (cal.getTimeInMillis() < System.currentTimeMillis()) cal.addDay(7);
        runPeriodEvery(PERIOD_WEEK, cal.getTimeInMillis() - System.currentTimeMillis());
        logSetRun("runEveryWeek", PERIOD_WEEK, cal.getTimeInMillis() - System.currentTimeMillis());
    }

//===========================================================================================================

    /**
     * Запускать каждый день
     * @param hour час
     * @param minute минуту
     * @param second секунду
     */
    public void runEveryDay(int hour, int minute, int second) {
        if (!isCorrectParameter(hour, 0, 23, "runEveryDay", "Hour")) return;
        if (!isCorrectParameter(minute, 0, 59, "runEveryDay", "Minute")) return;
        if (!isCorrectParameter(second, 0, 59, "runEveryDay", "Second")) return;
        refreshPeriodBeforeExecute = false;
        numberEvery = -1;
        cal.setCurrentTimeDate();
        cal.setHour(hour);
        cal.setMinute(minute);
        cal.setSecond(second);
        // For example, with hour 9 at 10:00 the target moves to 9:00 tomorrow, a delay of about 23
        // hours.
        if (cal.getTimeInMillis() < System.currentTimeMillis()) cal.addDay(1);
        runPeriodEvery(PERIOD_DAY, cal.getTimeInMillis() - System.currentTimeMillis());
        logSetRun("runEveryDay", PERIOD_DAY, cal.getTimeInMillis() - System.currentTimeMillis());
    }

//===========================================================================================================

    /**
     * Запускать каждый час
     * @param minute - минута
     * @param second - секунда
     */
    public void runEveryHour(int minute, int second) {
        if (!isCorrectParameter(minute, 0, 59, "runEveryHour", "Minute")) return;
        if (!isCorrectParameter(second, 0, 59, "runEveryHour", "Second")) return;
        refreshPeriodBeforeExecute = false;
        numberEvery = -1;
        cal.setCurrentTimeDate();
        cal.setMinute(minute);
        cal.setSecond(second);
        // For example, with minute 15 at 14:40 the target becomes 15:15 the same day.
        if (cal.getTimeInMillis() < System.currentTimeMillis()) cal.addHour(1);
        runPeriodEvery(PERIOD_HOUR, cal.getTimeInMillis() - System.currentTimeMillis());
        logSetRun("runEveryHour", PERIOD_HOUR, cal.getTimeInMillis() - System.currentTimeMillis());
    }

//===========================================================================================================

    private void runPeriodEvery(long period, long delay){
        // Stores only the time and the period. The rule code and the refresh flag are set by the
        // calling method.
        nextExecutionTime = System.currentTimeMillis() + delay;
        this.period = period;
    }

    /**
     * Запускать с периодом Period, без задержки
     * @param period - период запуска
     */
    public void runPeriod(long period){
        // A zero delay makes the first run due as soon as it is checked.
        runPeriod(period, 0);
    }

    /**
     * Запускать с периодом Period, c задержкой Delay
     * @param period - период запуска
     * @param delay - задержка первого запуска
     */
    public void runPeriod(long period, long delay){
        // Both checks set ERROR_SET_TIME and return before any schedule field changes.
        if (delay < 0){
            String out = "Error: \""+nameTask+"\". runPeriod(): Not correct parameter Delay (" + delay +
                                                    "), should be >= " + 0;
            if (log != null) {
                log.debug(out);
                log.warn(out);
            } else log(out);
            state = ERROR_SET_TIME;
            return;
        }
        // Periods below one second are refused, so 999 fails and 1000 is accepted.
        if (period < 1000) {
            String out = "Error: \""+nameTask+"\". runPeriod(): Not correct parameter Period (" + period +
                    "), should be >= " + 1000 + " ms";
            if (log != null) {
                log.debug(out);
                log.warn(out);
            } else log(out);
            state = ERROR_SET_TIME;
            return;
        }
        refreshPeriodBeforeExecute = true;
        nextExecutionTime = System.currentTimeMillis() + delay;
        this.period = period;
        // Marks the task so that reScheduledExecutionTime moves it forward by the period each time
        // it falls due.
        numberEvery = PERIOD;
        logSetRun ("runPeriod", period, delay);
    }

//===========================================================================================================

//===========================================================================================================


    /**
     * Запустить один раз в заданные минуту и секунду текущего часа
     * @param minute - минута
     * @param second - секунда
     */
    public void runOnce(int minute, int second){
        // None of the runOnce calendar forms checks ranges. Any value goes to Calendar, and a
        // target already in the past gives a negative delay that runOnce(long) rejects.
        cal.setCurrentTimeDate();
        cal.setMinute(minute);
        cal.setSecond(second);
        runOnce(cal.getTimeInMillis()-System.currentTimeMillis());
    }

    /**
     * Запустить один раз в заданное время текущего дня
     * @param hour - час
     * @param minute - минута
     * @param second - секунда
     */
    public void runOnce(int hour, int minute, int second){
        // The date stays today. Only the time of day is replaced before the delay from now is
        // measured.
        cal.setCurrentTimeDate();
        cal.setTime(hour, minute, second);
        runOnce(cal.getTimeInMillis()-System.currentTimeMillis());
    }

    /**
     * Запустить один раз в заданный день текущего месяца и время
     * @param day - день
     * @param hour - час
     * @param minute - минута
     * @param second - секунда
     */
    public void runOnce(int day, int hour, int minute, int second) {
        cal.setCurrentTimeDate();
        cal.setDay(day);
        cal.setTime(hour, minute, second);
        runOnce(cal.getTimeInMillis()-System.currentTimeMillis());
    }

    /**
     * Запустить один раз в заданные месяц, день текущего года и время
     * @param month - месяц
     * @param day - день
     * @param hour - час
     * @param minute - минута
     * @param second - секунда
     */
    public void runOnce(int month, int day, int hour, int minute, int second) {
        cal.setCurrentTimeDate();
        // The day is set before the month here; the requested values are passed to Calendar in
        // that order.
        cal.setDay(day);
        cal.setMonth(month);
        cal.setTime(hour, minute, second);
        runOnce(cal.getTimeInMillis()-System.currentTimeMillis());
    }

    /**
     * Запустить один раз в заданные год, месяц, день и время
     * @param year - год
     * @param month - месяц
     * @param day - день
     * @param hour - час
     * @param minute - минута
     * @param second - секунда
     */
    public void runOnce(int year, int month, int day, int hour, int minute, int second){
        cal.setCurrentTimeDate();
        // Year, month and day are all replaced, so the target can fall in any year, but a past
        // target is still rejected.
        cal.setDate(year, month, day);
        cal.setTime(hour, minute, second);
        runOnce(cal.getTimeInMillis()-System.currentTimeMillis());
    }

    /**
     * Запускать 1 раз как можно скорее
     */
    public void runOnce(){
        // With a zero delay, the single run is due at once.
        runOnce(0);
    }

    /**
     * Запуск 1 раз через задержку в миллисекундах
     * @param delay - задержка
     */
    public void runOnce(long delay){
        // A negative delay, for example from a runOnce overload whose target time has passed, sets
        // the error state and leaves the schedule as it was.
        if(delay < 0){
            String out = "Error: \""+nameTask+"\". runPeriod(): Not correct parameter Delay (" + delay +"), should be >= " + 0;
            if (log != null) {
                log.debug(out);
                log.warn(out);
            } else log(out);
            state = ERROR_SET_TIME;
            return;
        }
        // Clearing the rule code and the period means reScheduledExecutionTime does nothing for
        // this task, so the run happens once.
        refreshPeriodBeforeExecute = false;
        numberEvery = -1;
        nextExecutionTime = System.currentTimeMillis() + delay;
        period = 0;
        logSetRun("runPeriod", period, delay);
    }

//===========================================================================================================
    /**
     * Приостановить задачу
     */
    public void pause(){
        // Pause and resume only record the state, under the lock; acting on it is left to whatever
        // reads getTaskState.
        synchronized (lock) {
            state = PAUSE;
        }
    }

    /**
     * Возобновить задачу
     */
    public void resume(){
        synchronized (lock) {
            state = RESUME;
        }
    }

//===========================================================================================================
    public long scheduledExecutionTime(){
        // Returns the absolute next time in epoch milliseconds, or -1 if the task was never
        // scheduled.
        synchronized (lock) {
            return nextExecutionTime;
        }
    }
//===========================================================================================================
    public int getTaskState(){
        synchronized (lock){
            return state;
        }
    }
//===========================================================================================================


    private void log(String message){
        // Fallback output, used only while no Log is set.
        System.out.println(message);
    }

    /**
     * The new log, or null for console output, is used for every message after this call.
     */
    public void setLog(Log log) {
        this.log = log;
    }
}
