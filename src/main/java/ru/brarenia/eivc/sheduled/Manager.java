package ru.brarenia.eivc.sheduled;

import java.util.Enumeration;
import java.util.Hashtable;

import ru.brarenia.eivc.date.Calendar;
import ru.brarenia.eivc.logged.Log;

/**
 * 
 * <p>
 * <b>Обзор</b>
 * 
 * <p>Менеджер может добавлять новые задачи, удалять существующие задачи, 
 * получать список существующих задач и выполнять их в порядке времени выполнения.
 * 
 * <p>При завершении работы вызывается завершение-хук (ShutdownHook), 
 * зарегистрированный через Runtime.getRuntime().addShutdownHook(). 
 * Действия менеджера и таймера записываются в журнал класса Log.
 * 
 * <p>Атрибут selfLog показывает, создал ли Manager свой собственный журнал. 
 * Журнал может быть заменён через setLog(). Атрибут selfLog используется 
 * для управления ответственностью создания и уничтожения журнала.
 * 
 */
public class Manager {
	
	/**
	 * One static group shared by every Manager. It holds the timer thread and every task thread.
	 */
	private final static ThreadGroup GROUP = new ThreadGroup("Scheduled group");
	
	private final String FORMAT_TIME_EXECUTE = "yy-mm-dd hh:nn:ss";
		
	private int countTask;
	private int iterator;
	private Hashtable tasks;
	private Log log;
	private TimerThread timer;
	private boolean quitWhenQueueEmpty;
	private boolean selfLog;
	private ShutdownHook shutdownHook;

	/**
	 * The Manager owns this log (selfLog = true), so close and setLog will close it.
	 */
	public Manager () {
		log = new Log();
		log.setFileName(getClass().getName());
		initManager(log);
		selfLog = true;
	}
	
	/**
	 * A caller's log is never closed here. If it is null, initManager creates a replacement, and
	 * that replacement is not closed either.
	 */
	public Manager (Log log) {
		selfLog = false;
		initManager(log);
	}
	
	private void initManager(Log log) {
		// One hook is registered per instance. The Runtime keeps it reachable until close removes
		// it, so finalize cannot run before that.
		shutdownHook = new ShutdownHook(this);
		Runtime.getRuntime().addShutdownHook(shutdownHook);
		if (log == null) {
			log = new Log();
			log.setFileName(getClass().getName());
		}
		this.log = log;
		this.iterator = 0;
		this.tasks = new Hashtable();
		this.quitWhenQueueEmpty = false;
		
		String out;
		out = "";
		log.debug(out);
		log.info(out);
		
		out = "Scheduled start...";
		log.debug(out);
		log.info(out);
		
		// The timer shares the same tasks table, so the table must exist before the thread starts.
		timer = new TimerThread(GROUP, tasks, log);
		Thread thread = new Thread(GROUP, timer, "Scheduled Timer");
		timer.setLog(log);
		thread.start();
	}
	
	/**
	 * Планирование заданий для последующих повторных выполнения.
	 * @param task - добавляемое задание. Не может быть равен null.
	 * @return индекс задания в таблице заданий.
	 */
	public int addTask(Task task) {
		synchronized (tasks) {
			Calendar cal = new Calendar(task.nextExecutionTime);
			String out = "Add task: \"" + task.getNameTask() + "\", time execute: " + cal.getTimeDate(FORMAT_TIME_EXECUTE);
			log.debug(out);
			log.info(out);
			// Keys start at 1 and are never reused, even after removal. A null task throws before
			// anything is stored.
			iterator++;
			tasks.put(new Integer(iterator), task);
			log.debug("addTask(). Tasks notify all");
			// Wakes the timer so it recomputes the earliest task.
			tasks.notifyAll();
			return iterator;
		}
	}
	
	public Task getTask(int number) {
		// Returns null for an unknown number.
		return (Task)tasks.get(new Integer(number));
	}
	
	/**
	 * Поиск всех текущих заданий. Если таблица заданий не создана, то функция 
	 * возвращает значение null.
	 * @return список текущих заданий.
	 */
	public Enumeration getTasks() {
		if (tasks == null)
			return null;
		
		return tasks.elements();
	}
	
	/**
	 * Удаляет указанное задание.
	 * @param number индекс удаляемого задания.
	 * @return true, если задание удаляется; false, в противном случае.
	 */
	public boolean removeTask(int number) {
		boolean result;
		try {
			synchronized (tasks) {
				Task task = getTask(number);
				if ( task != null ) {
					String out = "Remove task: \"" + task.getNameTask() + "\"";
					log.debug(out);
					log.info(out);
					// The task is paused before it is removed. The notify below makes a waiting
					// timer pick a new earliest task.
					task.pause();
					// Удаляем таск из списка
					tasks.remove(new Integer(number));
					result = true;
				} else {
					String out = "Task (" + number + ") = NULL";
					log.debug(out);
					log.info(out);
					log.error(out);
					result = false;
				}
				log.debug("removeTask(). Tasks notify all");
				tasks.notifyAll();
			}
		} catch (Exception e) {
			result = false;
			if (log != null) {
				log.debug(e);
				log.error(e);
			}
		}
		return result;
	}
	
	/**
	 * Устанавливает журнал для ведения журналов действий задачи.
	 * @param log журнала ведения журналов действий задачи.
	 */
	public void setLog(Log log) {
		// Only the Manager's own log is closed, and only once.
		if ( selfLog ) {
			this.log.close();
			this.selfLog = false;
		}
		this.log = log;
		if(timer != null)
			timer.setLog(this.log);
	}
	
	/**
	 * Останавливает все задачи и удаляет все запланированные задачи 
	 * из очереди для выполнения.
	 */
	public void close() {
		// Makes repeated calls, from finalize or the shutdown hook, do nothing once the tasks are
		// empty and the timer has stopped.
		if( tasks.isEmpty() && ! timer.run )
			return;
		
		synchronized (tasks) {
			// Очистка очереди задач:
			tasks.clear();
			
			tasks.notifyAll();
			String out = "All tasks delete";
			log.debug(out);
			log.info(out);
		}  // Выход из синхронизации...
		// Clears run and notifies again, so the loop exits at its next check.
		timer.close();
		try {
			Runtime.getRuntime().removeShutdownHook(shutdownHook);
		} catch (IllegalStateException e) {
			// JVM уже завершается: close вызван из самого хука
		}

		String out = "Scheduled stop";
		log.debug(out);
		log.info(out);
		
		if( selfLog ) {
			this.log.close();
		}
	}

	/**
	 * When true, the timer thread ends once no task is eligible, instead of waiting for a new one.
	 */
	public boolean isQuitWhenQueueEmpty() {
		return quitWhenQueueEmpty;
	}

	public void setQuitWhenQueueEmpty(boolean quitWhenQueueEmpty) {
		this.quitWhenQueueEmpty = quitWhenQueueEmpty;
	}
	
	@Override
	public void finalize() {
		this.close();
	}
	
	class ShutdownHook extends Thread {

		Manager scheduled;

		public ShutdownHook( Manager scheduled ) {
			this.scheduled = scheduled;
		}
		
		public void run() {
			System.out.println("Shutdown hook...");
			if ( timer != null ) {
				synchronized( timer ) {
					timer.log.debug("Shutdown hook...");
					timer.log.info("Shutdown hook...");
					// The loop is stopped before close empties the table.
					timer.run = false;
				}
			}
			if ( scheduled != null ) {
				synchronized( scheduled ) {
					scheduled.close();
				}
			}
		}
		
	}	
	
	/**
	 * Поток таймера, выполняющий задачи в порядке их времени выполнения.
	 */
	class TimerThread implements Runnable {
		Hashtable tasks; // табулирует очередь задач.
		Log log;
		boolean run;
		ThreadGroup group;
		
		/**
		 * Настраивает очередь задач только что созданного класса таймера.
		 *
		 * @param tasks таблица тасков, связанная с таймером.
		 */
		TimerThread(ThreadGroup group, Hashtable tasks, Log log) {
			this.tasks = tasks;
			// Without a log, the timer creates its own.
			if (log == null) {
				log = new Log();
				log.setFileName(getClass().getName());
			}
			this.log = log;
			this.group = group;
			this.run = true;
		}
		
		public void setLog(Log log) {
			this.log = log;
		}
		
		public void close() {
			this.run = false;
			synchronized (tasks) {
				tasks.notifyAll();
			}
		}
		
		/**
		 * Главный цикл выполнения таймера, ожидающий выполнения задачи - 
		 * вызываемая задача выполняется до тех пор, пока она находится в 
		 * очереди.
		 */
		public void run() {
			String out;
			out = "Timer start...";
			log.debug(out);
			log.info(out);
			
			try {
				mainLoop();
			} finally {
				synchronized(tasks) {
				}
			}
			
			out = "Timer stop";
			log.debug(out);
			log.info(out);
			
		}

		private void mainLoop() {
			try {
				for(long currentTime = -1, executionTime = -1;this.run;) {
					// The tasks monitor is held except while waiting. Because tasks run inside it,
					// addTask and removeTask block until a running task finishes.
					synchronized(tasks) {
						// Если имеем дело со ссылкой NULL, то получаем выход из
						// цикла
						if(tasks == null)
							return;
						Task task = getMinExecute();
						if(task == null && isQuitWhenQueueEmpty())
							return;
						if(task == null) {
							// Очередь пуста и ждет добавление новой задачи.
							log.debug("Timer: tasks.wait()");
							tasks.wait();
							// Выполняем цикл или выход из потока)...
						} else { 							
							// В очереди есть задача
							boolean execute;
							synchronized (task.lock) {
								currentTime = System.currentTimeMillis();
								executionTime = task.nextExecutionTime;
								execute = executionTime <= currentTime;
							}
							if(!execute) {
								if(log != null)
									log.debug("Task \"" + task.getNameTask() + "\": " + "Wait(" + (executionTime - currentTime) + ")");
								// The timeout is always positive here. For example, with execution
								// at 10 000 ms and now at 9 400 ms, the timer waits 600 ms or
								// until notified.
								tasks.wait(executionTime - currentTime);
								// Выполняем цикл и повторным приобретаем блокировку на
								// задании (возможно, были исключены задания)...

							} else {
								// Задание выполняется
								if(log != null && task != null) {
									log.debug("Task \"" + task.getNameTask() + "\": RUN");
									log.info("Task \"" + task.getNameTask() + "\": RUN");
								}
								Thread thread = new Thread(GROUP, task);
								// Задача выполняется синхронно в потоке таймера
								thread.run();
								// Работа выполнена: помечаем задачу выполненной или
								// обновляем время её следующего выполнения...
								synchronized (task.lock) {
									// A period of 0 sets state EXECUTED, which getMinExecute skips from
									// then on.
									if(task.period == 0)
										task.state = task.EXECUTED;
									else { // Перепрогоняем (перепланируем) его
										if(task.refreshPeriodBeforeExecute)
											task.reScheduledExecutionTime();
										else
											task.nextExecutionTime += task.period;
										task.state = task.SCHEDULED;
									}
								}
							}
						} // Else, который проверяет - вне пределов задачи
					} // Выходим из синхронизации очереди задач после того, как
					// мы используем минимальную установку текущей задачи в очереди..
				} // Идем назад, чтобы запросить таски...
			} catch (Exception e) {
				// Any exception ends the loop, and with it the timer thread, for good.
				System.out.println(e);
				if(log != null) {
					log.debug(e);
					log.error(e);
				}
			}
		}

		// Поиск задачи с самым близким временем выполнения.
		// Если очередь пуста, тогда вернуть значение NULL.
		// *ВАЖНО! * Вызов этого метода ожидает, что очередь является синхронной.
		private Task getMinExecute() {
			long timeExecute = -1;
			Task returnTask = null;
			Enumeration e = tasks.elements();
			while (e.hasMoreElements()) {
				Task task = (Task)e.nextElement();
				if(task != null) {
					// Пропускаем задачи в состояниях PAUSE, EXECUTED и ERROR_SET_TIME.
					if(task.state != task.PAUSE && 
					   task.state != task.EXECUTED && 
					   task.state != task.ERROR_SET_TIME) {
						// The comparison is strict, so on a tie the first task in Hashtable order
						// wins, and that is not insertion order.
						if( returnTask == null ||
							task.scheduledExecutionTime() < timeExecute ) {
					        returnTask = task;
					        timeExecute = task.scheduledExecutionTime();
						}
					}
				}
			}
			return returnTask;
		}
	}
	
}
