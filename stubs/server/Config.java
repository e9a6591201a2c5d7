// Stand-in server's UI configuration: a zip made from the data folder's ui.json (and any files under data/ui/), with ETag / Last-Modified and 304.
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

class Config {
	static StubServer.Res uiZip(StubServer.Req r) throws Exception {
		File ui = new File(StubServer.data, "ui.json"), dir = new File(StubServer.data, "ui");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long modified = ui.lastModified();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			add(zip, "ui.json", ui);
			if (dir.isDirectory()) for (Path p : (Iterable<Path>) Files.walk(dir.toPath()).filter(Files::isRegularFile).sorted()::iterator) {
				add(zip, dir.toPath().relativize(p).toString().replace('\\', '/'), p.toFile());
				modified = Math.max(modified, p.toFile().lastModified());
			}
		}
		return StubServer.cached(r, out.toByteArray(), modified, "application/zip");
	}

	static void add(ZipOutputStream zip, String name, File f) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setTime(f.lastModified());
		zip.putNextEntry(e);
		zip.write(Files.readAllBytes(f.toPath()));
		zip.closeEntry();
	}
}
