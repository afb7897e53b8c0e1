/*
 * Receives install and unzip broadcasts for plugins. The install action hands the apk path to
 * ApkUtil. The unzip action stores the zip path, target directory and plugin id in fields and
 * starts a PluginInstallTask built with this receiver. unzip extracts a zip into the target
 * directory, records success or failure in resultCode and always deletes the zip afterwards.
 */
package com.obletec.bplusc.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.ApkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PluginInstallReceiver extends BroadcastReceiver
{

	/**
	 * Filled by onReceive and handed along with the receiver to PluginInstallTask.
	 */
	Context context;
	int resultCode;
	String pluginId;
	String unzipDir;
	String filePath;

	/**
	 * Extracts the archive into the target directory and deletes the archive afterwards.
	 * Sets the receiver's result code to 1 when extraction fails.
	 */
	static void unzip(PluginInstallReceiver receiver, String zipPath, String targetDir)
	{
		// Path of the entry being written, so a partly written file can be removed on failure.
		String entryPath = null;
		byte[] buffer = new byte[4096];
		FileOutputStream output = null;
		ZipInputStream input = null;
		try
		{
			input = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
			ZipEntry entry;
			while ((entry = input.getNextEntry()) != null)
			{
				// targetDir is joined to the entry name by plain concatenation, so it needs a
				// trailing separator.
				File file = new File(targetDir + entry.getName());
				// Entries whose canonical path falls outside targetDir are skipped rather than
				// written.
				if (!isInsideDir(targetDir, file))
				{
					input.closeEntry();
					continue;
				}
				entryPath = file.getPath();
				if (entry.isDirectory())
				{
					file.mkdirs();
				}
				else
				{
					File parentFile = file.getParentFile();
					if (!parentFile.exists())
					{
						parentFile.mkdirs();
					}
					output = new FileOutputStream(file);
					int read;
					while ((read = input.read(buffer)) > 0)
					{
						output.write(buffer, 0, read);
					}
					output.close();
				}
				input.closeEntry();
			}
			// Reached only when every entry was handled without an IOException.
			receiver.resultCode = 0;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// On failure only the last entry's file is deleted; files extracted before it stay.
			receiver.resultCode = 1;
			if (entryPath != null)
			{
				File file = new File(entryPath);
				if (file.exists())
				{
					file.delete();
				}
			}
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
				if (output != null)
				{
					output.close();
				}
				// The zip is deleted whether extraction succeeded or failed.
				File file = new File(zipPath);
				if (file.exists())
				{
					file.delete();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static boolean isInsideDir(String dir, File file) throws IOException
	{
		String base = new File(dir).getCanonicalPath();
		String path = file.getCanonicalPath();
		// Appending the separator keeps a sibling such as /a/bc from matching the base /a/b.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		this.context = context;
		// Reset on every broadcast so an earlier failure does not carry over.
		resultCode = 0;

		if ("PLUGIN_INSTALL_ACTIONcom.evnoto.client".equalsIgnoreCase(action))
		{
		    filePath = intent.getStringExtra("APK_PATH");
		    ApkUtil.install(this.context, filePath);
		}
		else if ("PLUGIN_UNZIP_ACTIONcom.evnoto.client".equalsIgnoreCase(action))
		{
		    filePath = intent.getStringExtra("ZIP_PATH");
		    unzipDir = intent.getStringExtra("UNZIP_PATH");
		    pluginId = intent.getStringExtra("PLUGIN_ID_TAG");
		
		    PluginInstallTask task = new PluginInstallTask(this);
		    task.execute(new Void[0]);
		}
	}

	public static long getFileSize(String path)
	{
		if (path == null)
	    {
		    // A null path gives 0, and File.length also returns 0 for a missing file.
		    return 0;
	    }
		File file = new File(path);
		
		return file.length();
	}
}
