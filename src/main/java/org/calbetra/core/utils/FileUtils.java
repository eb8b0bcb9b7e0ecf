/*
 * File-system helpers that create folders and files, read and write whole files as text in a named
 * charset, copy files byte for byte or through a charset, and close streams quietly. Text reads go
 * through the InputStream variant, which always closes the stream it is given. Every helper prints
 * failures and rethrows them as CalbetraException, except the close paths, which only print.
 */
package org.calbetra.core.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.calbetra.core.exception.CalbetraException;

/**
 * 文件字符串读写类
 */
public class FileUtils {

	/**
	 * 根据文件路径循环创建文件夹
	 * @param file：文件夹路径
	 */
	public static void createFolder(File file){
		// mkdirs also creates missing parents; an existing path, even a plain file, is left alone
		// without an error.
		if(!file.exists()){
			boolean success = file.mkdirs();
			if(!success){
				throw new CalbetraException("创建文件夹失败，目录：" + file);
			}
		}
	}
	
	/**
	 * 根据文件路径循环创建文件
	 * @param file：文件路径
	 * @param delete：文件已存在时是否删除后重新创建
	 */
	public static void createFile(File file, boolean delete){
		try {
			if(!file.exists()){
				// getAbsoluteFile comes first so that a bare relative name still has a parent
				// folder to create.
				createFolder(file.getAbsoluteFile().getParentFile());
				file.createNewFile();
			}else if(delete){
				// With delete set, an existing file is replaced by a new empty one; without it,
				// the existing file and its content are kept.
				file.delete();
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e);
		}
	}
	
	/**
	 * 以指定编码读取文件，以字符串形式返回，文件不存在时返回空字符串
	 * @param file：文件路径
	 * @param charset：读取编码
	 * @return
	 */
	public static String reader(String file, String charset){
		File f = new File(file);
		// A missing file returns an empty string, so callers cannot tell it apart from an empty
		// file.
		if(!f.exists()){
			return "";
		}
		try {
			return reader(new FileInputStream(file), charset);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new CalbetraException(e);
		}
	}
	
	/**
	 * 以指定编码读取文件，以字符串形式返回
	 * @param input：文件输入流
	 * @param charset：读取编码
	 * @return
	 */
	public static String reader(InputStream input, String charset){
		// Reads in chunks of 10240 characters and appends only the count each read returns, so a
		// final partial chunk adds no stale characters.
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(input, charset);
			char[] buff = new char[1024 * 10];
			StringBuilder content  = new StringBuilder();
			int index;
			while((index = reader.read(buff)) != -1){
				content.append(buff, 0, index);
			}
			return content.toString();
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e);
		}finally{
			try {
				// Closing the reader also closes input. When the reader was never built, for
				// example because the charset name is unknown, input is closed directly so it is
				// not left open.
				if(reader != null){
					reader.close();
				}else{
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
	}
	
	/**
	 * 以指定编码写文件
	 * @param file：文件路径
	 * @param content：写入内容
	 * @param charset：写入编码
	 */
	public static void write(String file, String content, String charset){
		write(new File(file), content, charset);
	}
	
	/**
	 * 以指定编码写文件
	 * @param file：文件
	 * @param content：写入内容
	 * @param charset：写入编码
	 */
	public static void write(File file, String content, String charset){
		OutputStreamWriter writer = null;
		try {
			// FileOutputStream without append mode truncates, so the file is overwritten. It is
			// created if absent, but its parent folder must already exist.
			writer = new OutputStreamWriter(new FileOutputStream(file), charset);
			writer.write(content);
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e);
		}finally{
			try {
				if(writer != null){
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 复制文件，直接流操作，不转换字符
	 * @param sourceFile
	 * @param targetFile
	 */
	public static void copy(String sourceFile, String targetFile){
		copy(new File(sourceFile), new File(targetFile));
	}
	
	/**
	 * 复制文件，直接流操作，不转换字符
	 * @param sourceFile
	 * @param targetFile
	 */
	public static void copy(File sourceFile, File targetFile){
		InputStream reader = null;
		OutputStream writer = null;
		try {
			// Creates the target's parent folders and the file itself before opening it; the
			// output stream then truncates any existing content.
			if(!targetFile.getAbsoluteFile().getParentFile().exists()){
				targetFile.getAbsoluteFile().getParentFile().mkdirs();
			}
			if(!targetFile.exists()){
				targetFile.createNewFile();
			}
			reader = new FileInputStream(sourceFile);
			writer = new FileOutputStream(targetFile);
			byte[] buff = new byte[1024 * 10];
			int index;
			// Bytes are copied unchanged, 10240 at a time, so any file type works.
			while((index = reader.read(buff)) != -1){
				writer.write(buff, 0, index);
			}
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e);
		}finally{
			try {
				if(reader != null){
					reader.close();
				}
				if(writer != null){
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 复制文件
	 * @param sourceFile
	 * @param targetFile
	 * @param charset：读写编码
	 */
	public static void copy(String sourceFile, String targetFile, String charset){
		copy(new File(sourceFile), new File(targetFile), charset);
	}
	
	/**
	 * 复制文件
	 * @param sourceFile
	 * @param targetFile
	 * @param charset：读写编码
	 */
	public static void copy(File sourceFile, File targetFile, String charset){
		InputStreamReader reader = null;
		OutputStreamWriter writer = null;
		try {
			if(!targetFile.getAbsoluteFile().getParentFile().exists()){
				targetFile.getAbsoluteFile().getParentFile().mkdirs();
			}
			if(!targetFile.exists()){
				targetFile.createNewFile();
			}
			// Decodes and re-encodes with the same charset, so bytes that are not valid in that
			// charset can change in the copy.
			reader = new InputStreamReader(new FileInputStream(sourceFile), charset);
			writer = new OutputStreamWriter(new FileOutputStream(targetFile), charset);
			char[] buff = new char[1024 * 10];
			int index;
			while((index = reader.read(buff)) != -1){
				writer.write(buff, 0, index);
			}
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw new CalbetraException(e);
		}finally{
			try {
				if(reader != null){
					reader.close();
				}
				if(writer != null){
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 关闭文件流
	 */
	public static void close(Closeable stream){
		try {
			// A null stream is skipped and a failed close is only printed, so this can run in
			// finally blocks without hiding an earlier exception.
			if(ObjectUtils.isNotEmpty(stream)){
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
