package ixrotec.dictionary;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/** Test helper: the download mirrors' stand-in (stubs/mirror/server.py) as the tests use it. */
final class Mirror {
	static final String SERVER = "stubs/mirror/server.py";

	/** Writes the stand-in's database where the app looks for it. */
	static void writeDatabase(Context context) throws Exception {
		File file = context.getDatabasePath("aFarsi-v2.0.db");
		file.getParentFile().mkdirs();
		Process p = new ProcessBuilder("python3", SERVER, "--write", file.toString()).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("the mirror stand-in could not write the database");
		}
	}

	/** Starts the server and points the JVM's HTTP proxy at it. */
	static Process serve() throws Exception {
		Process p = new ProcessBuilder("python3", SERVER).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		proxy(line.substring(line.lastIndexOf(':') + 1));
		return p;
	}

	static void proxy(String port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}
}
