package ru.brarenia.eivc.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ru.brarenia.eivc.util.StringUtils;

/**
 *  Упаковщик файлов, с помощью CRC формируем контрольную сумму
 * 
 * 
 *
 */
public class Zip {
	static final int BUFFER = 2048;  // размер записываемых/читаемых фрагментов
	static final String zipExt = "zip";  // расширение файлом к зип выходным файлам
	private boolean deleteAfterWork = false;  // удалить исходный файл если все успешно запаковалось
	private boolean systemOut = false;   // выводить сообщения на консоль
	private StringBuffer sbOut; // вывод логов
	private long timeWork;  // время работы в милисекундах
	/**
	 * -1 means not computed. Every public operation calls clear() first, so getOut, getTimeWork
	 * and getChecksum describe only the latest call.
	 */
	private long checksum;  // контрольная сумма файла (-1 - не вычислена)
	StringUtils su;
	
	// для тестовых целей
	public static void main(String[] args) {
		Zip zip = new Zip();
		zip.setSystemOut(true);
		System.out.println("Result: " + zip.zipFile("C:/temp/test/test.txt", "C:/temp/test/1233.zip"));
		System.out.println("CRC: " + zip.getChecksum());
		System.out.println("Time: " + zip.getTimeWork() + " ms");
	}

	public Zip(){
		clear();
		su = new StringUtils();
	}
	
	// void clear() чистка переменных
	private void clear(){
		sbOut = new StringBuffer();
		timeWork = 0;
		checksum = -1;
	}

	// pathDirectory - путь к директории на запаковку
	// результат true - запаковалось, false - не запаковалось
	public boolean zipDirectory(String pathDirectory){
		return zipDirectory(pathDirectory, null);
	}
	
	// pathDirectory - путь к директории на запаковку
	// zipFile - путь,имя запакованного файла
	// результат true - запаковалось, false - не запаковалось
	public boolean zipDirectory(String pathDirectory, String zipFile){
		return zip(pathDirectory, zipFile, true);
	}
	
	// nameFile - путь к файлу на запаковку
	// результат true - запаковалось, false - не запаковалось
	public boolean zipFile(String nameFile){
		return zipFile(nameFile, null);
	}
	
	// nameFile - путь к файлу на запаковку
	// zipFile - путь,имя запакованного файла
	// результат true - запаковалось, false - не запаковалось
	public boolean zipFile(String nameFile, String zipFile){
		return zip(nameFile, zipFile, false);
	}

	// nameFile - путь к файлу или директории на запаковку
	// zipFile - путь,имя запакованного файла
	// directory - запаковать директорию: все файлы в ней, имена от неё
	// результат true - запаковалось, false - не запаковалось
	private boolean zip(String nameFile, String zipFile, boolean directory){
		clear();
		// Where the separator is a backslash, forward slashes are converted so the
		// lastIndexOf(File.separator) checks below find directory parts. For example
		// "C:/temp/a.txt" becomes "C:\temp\a.txt".
		if(File.separator.equals("\\")){
			nameFile = su.replaceAll(nameFile, "/", File.separator);
			zipFile = su.replaceAll(zipFile, "/", File.separator);
		}
		// проверка на наличие файла
		File f = new File(nameFile);
		if(!f.exists() || f.isDirectory() != directory){
			File f1 = new File(".");  // начальный путь программы
			// The absolute path of "." ends in "."; dropping that char leaves the working
			// directory with a trailing separator, e.g. "/app/." gives "/app/".
			print("Path search: " + f1.getAbsolutePath().substring(0, f1.getAbsolutePath().length()-1));
			print("File name \"" + nameFile + "\" not found!");
			return false;
		}
		// проверяем имя zip файла
		if(zipFile != null && zipFile.trim().equals("")){
			print("File name ZIP not SET!");
			return false;
		}
		// определяем имя ZIP файла
		if(zipFile == null){
			// The derived name is the last path component with its final extension replaced. For
			// example "C:\temp\test.txt" gives "test.zip", and "data" gives "data.zip". A
			// directory keeps its whole name: "data.v1" gives "data.v1.zip".
			zipFile = nameFile;
			if(nameFile.lastIndexOf(File.separator) > -1)
				zipFile = nameFile.substring(nameFile.lastIndexOf(File.separator)+1);
			if(!directory && zipFile.lastIndexOf(".") > -1)
				zipFile = 
					zipFile.substring(0, zipFile.lastIndexOf("."))
					+ "." + zipExt;   // расширение zip файла
			else
				zipFile = zipFile + "." + zipExt;   // расширение zip файла
		}
		// A bare name goes into the working directory, e.g. "a.zip" becomes "/app/a.zip".
		if(zipFile.lastIndexOf(File.separator) == -1){  // если имя zip файла без пути
			File f1 = new File(".");  // начальный путь программы
			zipFile = f1.getAbsolutePath().substring(0, f1.getAbsolutePath().length()-1) + zipFile;
		}
		print("Name file: " + nameFile);
		print("Path file: " + f.getParentFile());
		print("Zip file : " + zipFile);

		long start = System.currentTimeMillis();
		CRC32 crc = new CRC32();
		try(ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))){
			pack(zos, f, directory ? "" : f.getName(), crc);
		}catch(IOException e){
			print("Error: " + e);
			return false;
		}
		checksum = crc.getValue();
		timeWork = System.currentTimeMillis() - start;
		if(deleteAfterWork && !delete(f))
			print("File \"" + nameFile + "\" not deleted!");
		return true;
	}

	// запаковать файл под именем entryName, директорию - файл за файлом
	private void pack(ZipOutputStream zos, File f, String entryName, CRC32 crc) throws IOException{
		if(f.isDirectory()){
			File[] files = f.listFiles();
			Arrays.sort(files);
			for(File file : files)
				pack(zos, file, (entryName.equals("") ? "" : entryName + "/") + file.getName(), crc);
			return;
		}
		zos.putNextEntry(new ZipEntry(entryName));
		try(InputStream in = new FileInputStream(f)){
			copy(in, zos, crc);
		}
		zos.closeEntry();
	}

	// переписать поток, считая CRC по всем байтам
	private void copy(InputStream in, OutputStream out, CRC32 crc) throws IOException{
		byte[] buffer = new byte[BUFFER];
		for(int count; (count = in.read(buffer)) > 0; ){
			out.write(buffer, 0, count);
			crc.update(buffer, 0, count);
		}
	}

	// удалить файл или директорию со всем содержимым
	private boolean delete(File f){
		File[] files = f.listFiles();
		if(files != null)
			for(File file : files)
				delete(file);
		return f.delete();
	}
	
	// pathArchive - путь к ZIP архиву
	// результат true - распаковалось, false - не распаковалось
	public boolean unZip(String pathArchive){
		return unZip(pathArchive, false);
	}	

	// pathArchive - путь к ZIP архиву
	// createDirectory - создать директорию с именем архива на распаковку (в текущем каталоге, без ".zip")
	// результат true - распаковалось, false - не распаковалось
	public boolean unZip(String pathArchive, boolean createDirectory){
		String destinationPath = null;
		if(createDirectory){
			destinationPath = new File(pathArchive).getName();
			if(destinationPath.toLowerCase().endsWith("." + zipExt))
				destinationPath = destinationPath.substring(0, destinationPath.length() - zipExt.length() - 1);
		}
		return unZip(pathArchive, destinationPath);
	}
	
	// pathArchive - путь к ZIP архиву
	// destinationPath - путь на распакову (null текущий каталог)
	// результат true - распаковалось, false - не распаковалось
	public boolean unZip(String pathArchive, String destinationPath){
		clear();
		File archive = new File(pathArchive);
		if(!archive.isFile()){
			print("File name \"" + pathArchive + "\" not found!");
			return false;
		}
		File destination = new File(destinationPath == null ? "." : destinationPath);
		print("Zip file : " + pathArchive);
		print("Unzip to : " + destination.getAbsolutePath());
		long start = System.currentTimeMillis();
		CRC32 crc = new CRC32();
		try(ZipInputStream zis = new ZipInputStream(new FileInputStream(archive))){
			for(ZipEntry entry; (entry = zis.getNextEntry()) != null; ){
				File f = new File(destination, entry.getName());
				if(entry.isDirectory()){
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				try(OutputStream out = new FileOutputStream(f)){
					copy(zis, out, crc);
				}
			}
		}catch(IOException e){
			print("Error: " + e);
			return false;
		}
		checksum = crc.getValue();
		timeWork = System.currentTimeMillis() - start;
		return true;
	}
	
	// печатаем согласно настройкам 
	private void print(String str){
		if(systemOut)
			System.out.println(str);
		// Every message is kept for getOut, and also goes to the console when systemOut is set.
		sbOut.append(str + "\n");
	}
	
	public boolean isDeleteAfterWork() {
		return deleteAfterWork;
	}

	public void setDeleteAfterWork(boolean deleteAfterWork) {
		this.deleteAfterWork = deleteAfterWork;
	}

	public boolean isSystemOut() {
		return systemOut;
	}

	public void setSystemOut(boolean systemOut) {
		this.systemOut = systemOut;
	}

	public String getOut() {
		return sbOut.toString();
	}

	public long getTimeWork() {
		return timeWork;
	}

	public long getChecksum() {
		return checksum;
	}

}
