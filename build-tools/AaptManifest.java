// Build helper, run by the pom with Java's single-file launcher.
// aapt 10 refuses non-ASCII component names in the manifest, so
//   escape <in> <out>  writes a copy with each non-ASCII UTF-16 unit as __uXXXX__, and
//   patch <apk>        writes the real characters back into the string pool of the
//                      compiled AndroidManifest.xml inside the resources .ap_.
import java.io.*;
import java.nio.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class AaptManifest {
    public static void main(String[] args) throws Exception {
        if (args[0].equals("escape")) {
            String s = Files.readString(Path.of(args[1]), StandardCharsets.UTF_8);
            StringBuilder b = new StringBuilder();
            // Works per UTF-16 unit: é (0xe9) becomes __u00e9__, and a character outside the BMP
            // becomes two escapes, one per surrogate.
            for (char c : s.toCharArray()) {
                if (c < 128) b.append(c);
                else b.append(String.format("__u%04x__", (int) c));
            }
            Files.writeString(Path.of(args[2]), b, StandardCharsets.UTF_8);
        } else {
            patch(Path.of(args[1]));
        }
    }

    static String unescape(String s) {
        Matcher m = Pattern.compile("__u([0-9a-f]{4})__").matcher(s);
        // quoteReplacement keeps a decoded $ or backslash from being read as a group reference.
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        m.appendTail(b);
        return b.toString();
    }

    static void patch(Path apk) throws IOException {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        Map<String, Integer> methods = new HashMap<>();
        try (ZipFile zip = new ZipFile(apk.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                entries.put(e.getName(), zip.getInputStream(e).readAllBytes());
                methods.put(e.getName(), e.getMethod());
            }
        }
        entries.put("AndroidManifest.xml", patchXml(entries.get("AndroidManifest.xml")));
        // The new archive goes beside the old one and replaces it only after it is fully written
        // and closed.
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                ZipEntry z = new ZipEntry(e.getKey());
                // ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry;
                // other entries get its default method, deflate.
                if (methods.get(e.getKey()) == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(e.getValue());
                    z.setMethod(ZipEntry.STORED);
                    z.setSize(e.getValue().length);
                    z.setCrc(crc.getValue());
                }
                out.putNextEntry(z);
                out.write(e.getValue());
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    // The binary XML: a header chunk, then the string pool chunk, then the rest.
    static byte[] patchXml(byte[] xml) {
        ByteBuffer in = ByteBuffer.wrap(xml).order(ByteOrder.LITTLE_ENDIAN);
        // The string pool chunk begins right after the outer chunk's header, whose size sits at
        // offset 2.
        int xmlHeader = in.getShort(2) & 0xffff;
        int pool = xmlHeader;
        int poolHeader = in.getShort(pool + 2) & 0xffff;
        int poolSize = in.getInt(pool + 4);
        int count = in.getInt(pool + 8);
        int styles = in.getInt(pool + 12);
        int flags = in.getInt(pool + 16);
        int stringsStart = in.getInt(pool + 20);
        // Bit 0x100 marks a UTF-8 pool; either form is read, but every string is written back as
        // UTF-16.
        boolean utf8 = (flags & 0x100) != 0;
        // Style spans are not rewritten, so a pool with styles is refused.
        if (styles != 0) throw new IllegalStateException("styled strings in the manifest");
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The offset table follows the pool header, and each offset counts from the start of
            // the string data.
            int at = pool + stringsStart + in.getInt(pool + poolHeader + 4 * i);
            strings.add(utf8 ? readUtf8(in, at) : readUtf16(in, at));
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[count];
        for (int i = 0; i < count; i++) {
            offsets[i] = data.size();
            // Strings without an escape pass through unchanged.
            String s = unescape(strings.get(i));
            writeUtf16(data, s);
        }
        while (data.size() % 4 != 0) data.write(0);
        // With no style offsets, the data follows the offset table directly: a 28-byte header and
        // 10 strings give 68.
        int newStart = poolHeader + 4 * count;
        int newPoolSize = newStart + data.size();
        ByteBuffer out = ByteBuffer.allocate(xml.length - poolSize + newPoolSize).order(ByteOrder.LITTLE_ENDIAN);
        out.put(xml, 0, pool);
        // Writes the new size, zero styles, the flags without the UTF-8 bit and no style start.
        out.putShort((short) 1).putShort((short) poolHeader).putInt(newPoolSize).putInt(count).putInt(0)
                .putInt(flags & ~0x100).putInt(newStart).putInt(0);
        out.position(pool + poolHeader);
        for (int o : offsets) out.putInt(o);
        out.put(data.toByteArray());
        out.put(xml, pool + poolSize, xml.length - pool - poolSize);
        // The outer chunk's total size at offset 4 must match the resized buffer.
        out.putInt(4, out.capacity());
        return out.array();
    }

    static String readUtf16(ByteBuffer in, int at) {
        // A set top bit means a 31-bit length spread over two units, so the characters start one
        // unit later.
        int len = in.getShort(at) & 0xffff;
        if ((len & 0x8000) != 0) {
            len = ((len & 0x7fff) << 16) | (in.getShort(at + 2) & 0xffff);
            at += 2;
        }
        char[] c = new char[len];
        for (int i = 0; i < len; i++) c[i] = in.getChar(at + 2 + 2 * i);
        return new String(c);
    }

    static String readUtf8(ByteBuffer in, int at) {
        // Skips the leading UTF-16 length, one byte or two if its top bit is set, to reach the
        // byte length.
        at += (in.get(at) & 0x80) != 0 ? 2 : 1;
        int len = in.get(at) & 0xff;
        if ((len & 0x80) != 0) {
            len = ((len & 0x7f) << 8) | (in.get(at + 1) & 0xff);
            at++;
        }
        byte[] b = new byte[len];
        in.get(at + 1, b);
        return new String(b, StandardCharsets.UTF_8);
    }

    static void writeUtf16(ByteArrayOutputStream data, String s) {
        int len = s.length();
        // Longer strings use the two-unit length form that readUtf16 reads back.
        if (len > 0x7fff) {
            writeShort(data, 0x8000 | (len >> 16));
        }
        writeShort(data, len & 0xffff);
        for (char c : s.toCharArray()) writeShort(data, c);
        // Each string ends with a zero unit that is not counted in its length.
        writeShort(data, 0);
    }

    static void writeShort(ByteArrayOutputStream data, int v) {
        data.write(v & 0xff);
        data.write((v >> 8) & 0xff);
    }
}
