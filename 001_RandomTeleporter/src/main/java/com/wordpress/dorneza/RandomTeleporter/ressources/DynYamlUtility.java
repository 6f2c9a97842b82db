package com.wordpress.dorneza.RandomTeleporter.ressources;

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

public class DynYamlUtility {
	private final Core plugin;

	public DynYamlUtility(Core instance) {
		plugin = instance;
	}

	/**
	 * get default configuration file in ressources (path is relative to ressources folder)
	 * @param filePath
	 * @return
	 */
	public FileConfiguration getDefaultConfiguration(String filePath){

		final YamlConfiguration defaults = new YamlConfiguration();
		if (filePath == null){
			return defaults;
		}

		try {
			// Resource lookups use '/' as separator, so Windows-style paths are converted first.
			filePath = filePath.replace('\\', '/');
			final InputStream in = plugin.getResource(filePath);
			// Null path or unknown resource yields an empty configuration.
			if (in == null) {
				return defaults;
			}
			defaults.loadFromString(streamToString(in, Charset.forName("UTF-8")));
			in.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return defaults;
	}

	/**
	 * load configuration file from the plugin folder (file name have to be relative to the plugin folder)
	 * @param fileName
	 * @return
	 */
	public FileConfiguration loadConfiguration(String fileName){
		final File configFile = new File(plugin.getDataFolder(), fileName);
		FileConfiguration fileConfiguration = new YamlConfiguration();
		try {
			// A missing or unreadable file leaves the configuration empty instead of failing.
			fileConfiguration.loadFromString(Files.toString(configFile,Charset.forName("UTF-8")));
		} catch (Exception ex) { }
		return fileConfiguration;
	}

	/**
	 * save fileConfiguration in the file fileName (relative to the plugin folder)
	 * @param fileConfiguration
	 * @param fileName
	 */
	public boolean saveConfiguration(FileConfiguration fileConfiguration,String fileName){
		final File configFile = new File(plugin.getDataFolder(), fileName);
		// A null configuration or any write failure returns false, never throws.
		if (fileConfiguration == null || configFile == null) {
			return false;
		}

		final String fileconfigString = fileConfiguration.saveToString();
		try {
			final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(configFile),Charset.forName("UTF-8")));
			char[] buffer = new char[1024];

			try {
				for (int position = 0; position < fileconfigString.length(); position += buffer.length) {
					// Clamps the chunk end to the string length, so 2500 characters are written as
					// 0-1024, 1024-2048 and 2048-2500.
					final int length = (position + buffer.length) > fileconfigString.length() ? fileconfigString.length() : position + buffer.length;
					buffer = fileconfigString.substring(position, length).toCharArray();
					writer.write(buffer, 0, buffer.length);
				}
			} finally {
				writer.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * save resource as default config file (path have to be relative to ressource folder)
	 * @param resourcePath
	 */
	public void saveDefaultResource(String resourcePath) {
		final File configFile = new File(plugin.getDataFolder(), resourcePath);
		// An existing file is never overwritten.
		if (!configFile.exists()){
			plugin.saveResource(resourcePath, false); //save ressource
		}
	}

	/**
	 * convert inputstream to string
	 * @param is
	 * @param charset
	 * @return
	 */
	private String streamToString(InputStream is, Charset charset) {  
		char[] buffer = new char[1024];
		StringBuilder out = new StringBuilder();  
		try {
			Reader in = new InputStreamReader(is,charset);

			try {
				while(true) {  
					int rsz = in.read(buffer, 0, buffer.length);  
					// A negative count marks end of stream; on read errors whatever was read so
					// far is returned.
					if (rsz < 0)  
						break;  
					out.append(buffer, 0, rsz);  
				}  
			} finally{
				in.close();  
			} 			
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return out.toString();  
	}  

	/**
	 * check if the resource exists; resource path is relative to the ressources folder
	 * @param resourcePath
	 * @return
	 */
	public boolean hasResource(String resourcePath){
		// The path must not be null.
		resourcePath = resourcePath.replace('\\', '/');
		final URL url = plugin.getClass().getClassLoader().getResource(resourcePath);
		if (url != null) return true;
		return false;
	}

	/**
	 * check if the config version is valid
	 * @param requiredConfig
	 * @param config
	 * @return
	 */
	public boolean configcheck(double requiredConfig, FileConfiguration config) {
		int currentPluginVersion = 0;
		int configPluginVersion = 0;
		int requiredConfigVersion = 0;
		try
		{
			// Versions are compared as integers in thousandths, so "1.25" becomes 1250 and digits
			// past the third decimal are cut off.
			currentPluginVersion = (int) (Double.parseDouble(plugin.getDescription().getVersion()) * 1000);
			// A missing config_version reads as 0, which fails whenever a positive version is
			// required.
			configPluginVersion = (int) (config.getDouble("config_version")* 1000);
			requiredConfigVersion = (int) (requiredConfig * 1000);
		}
		catch (final NumberFormatException e)
		{
			return false;
		}
		// Valid only when the required version <= the config version <= the running plugin
		// version.
		if ((configPluginVersion < requiredConfigVersion) || (configPluginVersion > currentPluginVersion))
		{
			return false;
		}
		return true;
	}
}
