/*
 * Reads and writes YAML configurations for the plugin reached through Core, either from resources
 * bundled in the plugin jar or from files under its data folder, and checks config version numbers
 * against the plugin's own version. Failed reads come back as empty configurations rather than
 * exceptions, which callers such as the language loader test for. The Core reference is taken when
 * the single instance is created and can be refreshed with update.
 */
package com.wordpress.dorneza.RandomTeleporter.utilities;

import com.google.common.io.Files;
import com.wordpress.dorneza.RandomTeleporter.Core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class DYmlUtil {
	private Core core = Core.get();
	
	private static DYmlUtil inst;
	
	public DYmlUtil() {
		inst = this;
	}
	
	public static DYmlUtil get() {
		if(inst == null)
		    new DYmlUtil();
		return inst;
	}
	
	public void update() {
		this.core = Core.get();
	}
	
	public FileConfiguration getDefaultConfiguration(String resourcePath) {
		FileConfiguration defaults = new YamlConfiguration();
		if(resourcePath != null) {
			try {
				// Paths built with File.separator contain backslashes on Windows, but resources
				// inside a jar are addressed with '/'.
				resourcePath = resourcePath.replace('\\', '/');
				InputStream in = this.core.getResource(resourcePath);
				
				if(in != null) {
					// Decoded as UTF-8 so non-ASCII text in bundled files loads the same on every
					// platform.
					defaults.loadFromString(streamToString(in, Charset.forName("UTF-8")));
					in.close();
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
		return defaults;
	}
	public FileConfiguration loadConfiguration(String fileName) {
    	File file = new File(this.core.getDataFolder(), fileName);
    	FileConfiguration fileConfiguration = new YamlConfiguration();
        // A missing or malformed file is ignored and yields an empty configuration.
        try { fileConfiguration.loadFromString(Files.toString(file, Charset.forName("UTF-8"))); } catch (Exception ignore) { }
        return fileConfiguration;
    }
    public boolean saveConfiguration(FileConfiguration fileConfiguration, String fileName) {
    	File file = new File(this.core.getDataFolder(), fileName);
    	if(fileConfiguration != null && file != null) {
	    	String fileconfigString = fileConfiguration.saveToString();
	    	try {
	    		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), Charset.forName("UTF-8")));
	    		
	    		int offset = 0;
		    	char[] buffer = new char[1024];
		    	
		    	try {
			    	// Writes the serialized YAML in chunks of at most 1024 chars; e.g. 2500 chars
			    	// go out as 1024, 1024 and 452, each step advancing offset by the chunk just
			    	// written.
			    	while(offset < fileconfigString.length()) {
			    		int endIndex = (offset + buffer.length > fileconfigString.length()) ? fileconfigString.length() : (offset + buffer.length);
			    		buffer = fileconfigString.substring(offset, endIndex).toCharArray();
			    		writer.write(buffer, 0, buffer.length);
			    		
			    		offset = offset + buffer.length;
			    	}
			    	// True is reached only after every chunk is written; the finally still closes
			    	// the writer, and any exception ends in false.
			    	return true;
		    	} finally { writer.close();	}
		    	
	    	} catch (Exception e) { e.printStackTrace(); }
    	}
    	return false;
    }
    public void saveDefaultResource(String resourcePath) {
    	File file = new File(this.core.getDataFolder(), resourcePath);
    	// Copies the bundled file only when no local one exists, so edits to the local copy
    	// survive reloads.
    	if(file.exists() != true) { this.core.saveResource(resourcePath, false); }
    }
    private String streamToString(InputStream is, Charset charset) {
    	int offset;
    	char[] buffer = new char[1024];
    	StringBuilder out = new StringBuilder();
    	try {
	    	Reader in = new InputStreamReader(is, charset);
	    	offset = -1;
	    	// read returns -1 at end of stream; each pass appends exactly the number of chars just
	    	// read.
	    	try { while((offset = in.read(buffer, 0, buffer.length)) >= 0) { out.append(buffer, 0, offset); } }
	    	finally { in.close(); }
    	} catch (Exception e) { e.printStackTrace(); }
    	return out.toString();
    }
    public boolean hasResource(String resourcePath) {
    	resourcePath = resourcePath.replace('\\', '/');
    	// Asks the plugin's class loader, so only resources on its classpath, such as files packed
    	// in the jar, count.
    	URL url = this.core.getClass().getClassLoader().getResource(resourcePath);
    	if (url != null) { return true; }
    	return false;
    }
    public boolean configcheck(double requiredConfig, FileConfiguration config) {
		int pV = 0, cV = 0, rV = 0;
		try {
			// Versions are scaled by 1000 and truncated to int so they compare as whole numbers; a
			// plugin version that is not a plain number, like '1.0.2', fails parsing and the check
			// returns false.
			pV = (int) (Double.parseDouble(this.core.getDescription().getVersion())*1000);
			cV = (int) (config.getDouble("config_version")*1000);
			rV = (int) (requiredConfig*1000);
		} catch (NumberFormatException e) { return false; }
		
		// Passes only when required <= config <= plugin version; e.g. required 1.0, config 1.5 and
		// plugin '2.0' give 1000 <= 1500 <= 2000, so true. A missing config_version reads as 0.
		if (cV < rV) { return false; }
		if (cV > pV) { return false; }
		return true;
	}
}
