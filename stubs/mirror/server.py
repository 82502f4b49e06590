#!/usr/bin/env python3
"""Stand-in for the dictionary's download mirrors (SettingsStore.DOWNLOAD_URLS).

It builds the database file aFarsi-v2.0.db from sample.txt beside it, in the format that the app
reads, and serves it for any URL, gzip-encoded when the request asks for gzip. The app reaches it
through the JVM's http.proxyHost / http.proxyPort settings, so its URLs stay as they are.

  server.py [--port N]     serve on 127.0.0.1 (port 0 or none: one is picked); prints the port
  server.py --write PATH   only write the database file to PATH
"""
import argparse
import http.server
import os
import sqlite3
import sys
import tempfile
import zlib

# aFarsi.checkDatabase opens the file only at exactly this length; SQLite ignores the padding.
FILE_LENGTH = 130826240
HERE = os.path.dirname(os.path.abspath(__file__))
PREFIXES = {"E": ("English", "EnglishPersian"), "P": ("Persian", "PersianEnglish")}


def read_sample(path):
    """Returns the words of both directions: (kind, word, pinglish, ipas, tags, meanings)."""
    words = []
    with open(path, encoding="utf-8") as f:
        for line in f:
            line = line.rstrip("\n")
            if not line.strip() or line.startswith("#"):
                continue
            kind, rest = line[0], [p.strip() for p in line[2:].split("|")]
            if kind == "E":
                words.append(("E", rest[0], None, split(rest[1], ";"), split(rest[2], ","), []))
            elif kind == "P":
                words.append(("P", rest[0], rest[1], split(rest[2], ";"), split(rest[3], ","), []))
            elif kind == "M":
                words[-1][5].append({"meaning": rest[0], "tags": split(rest[1], ","), "examples": [], "idioms": []})
            elif kind == "X":
                words[-1][5][-1]["examples"].append((rest[0], rest[1]))
            elif kind == "I":
                words[-1][5][-1]["idioms"].append(rest[0])
    return words


def split(text, sep):
    return [p.strip() for p in text.split(sep) if p.strip()]


def encode(text, word):
    """XORs the text's UTF-8 bytes with the word's, each XOR-ed with 0xA5, cycling."""
    key = [b ^ 0xA5 for b in word.encode("utf-8")]
    data = text.encode("utf-8")
    return bytes(b ^ key[i % len(key)] for i, b in enumerate(data))


def features(word):
    """The features that DictionarySearch.scoreCandidates cuts from a word, with its length + 2."""
    cut = ["~~" + word[0]]
    if len(word) > 1:
        cut.append("~" + word[:2])
        cut += [word[i:i + 3] for i in range(len(word) - 2)]
        cut.append(word[-2:] + "~")
    cut.append(word[-1] + "~~")
    return {f"{feature}-{len(word) + 2}" for feature in cut}


def build(path):
    """Writes the database file to path, padded to FILE_LENGTH."""
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE Tag (id INTEGER PRIMARY KEY, tag TEXT UNIQUE)")
    for words, meanings in PREFIXES.values():
        db.executescript(f"""
            CREATE TABLE {words} (id INTEGER PRIMARY KEY, word TEXT);
            CREATE INDEX {words}Word ON {words} (word);
            CREATE TABLE {words}Pronunciation (word_id INTEGER, ipa BLOB);
            CREATE TABLE {words}Tag (word_id INTEGER, tag_id INTEGER);
            CREATE TABLE {meanings} (id INTEGER PRIMARY KEY, word_id INTEGER, meaning BLOB);
            CREATE TABLE {meanings}Tag (meaning_id INTEGER, tag_id INTEGER);
            CREATE TABLE {meanings}Example (meaning_id INTEGER, english BLOB, persian BLOB);
            CREATE TABLE {meanings}Idiom (meaning_id INTEGER, idiom BLOB);""")
    index = {"English": {}, "Persian": {}, "Pinglish": {}}

    def tag_id(tag):
        db.execute("INSERT OR IGNORE INTO Tag (tag) VALUES (?)", (tag,))
        return db.execute("SELECT id FROM Tag WHERE tag=?", (tag,)).fetchone()[0]

    for kind, word, pinglish, ipas, tags, word_meanings in read_sample(os.path.join(HERE, "sample.txt")):
        words, meanings = PREFIXES[kind]
        word_id = db.execute(f"INSERT INTO {words} (word) VALUES (?)", (word,)).lastrowid
        for feature in features(word):
            index[words].setdefault(feature, set()).add(word_id)
        if pinglish:
            for feature in features(pinglish):
                index["Pinglish"].setdefault(feature, set()).add(word_id)
        for ipa in ipas:
            db.execute(f"INSERT INTO {words}Pronunciation VALUES (?, ?)", (word_id, encode(ipa, word)))
        for tag in tags:
            db.execute(f"INSERT INTO {words}Tag VALUES (?, ?)", (word_id, tag_id(tag)))
        for m in word_meanings:
            meaning_id = db.execute(f"INSERT INTO {meanings} (word_id, meaning) VALUES (?, ?)",
                                    (word_id, encode(m["meaning"], word))).lastrowid
            for tag in m["tags"]:
                db.execute(f"INSERT INTO {meanings}Tag VALUES (?, ?)", (meaning_id, tag_id(tag)))
            for english, persian in m["examples"]:
                db.execute(f"INSERT INTO {meanings}Example VALUES (?, ?, ?)",
                           (meaning_id, encode(english, word), encode(persian, word)))
            for idiom in m["idioms"]:
                db.execute(f"INSERT INTO {meanings}Idiom VALUES (?, ?)", (meaning_id, encode(idiom, word)))
    for prefix, features_of in index.items():
        db.executescript(f"""
            CREATE TABLE {prefix}Search (id INTEGER PRIMARY KEY, feat TEXT UNIQUE, len INTEGER);
            CREATE TABLE {prefix}SearchWord (index_id INTEGER, word_id INTEGER);
            CREATE INDEX {prefix}SearchWordIndex ON {prefix}SearchWord (index_id);""")
        for feature, ids in sorted(features_of.items()):
            index_id = db.execute(f"INSERT INTO {prefix}Search (feat, len) VALUES (?, ?)",
                                  (feature, len(ids))).lastrowid
            db.executemany(f"INSERT INTO {prefix}SearchWord VALUES (?, ?)", [(index_id, i) for i in sorted(ids)])
    db.commit()
    db.close()
    os.truncate(path, FILE_LENGTH)


def gzipped(path):
    """The file gzip-encoded, made once in chunks (most of it is padding)."""
    packer = zlib.compressobj(6, zlib.DEFLATED, 31)
    parts = []
    with open(path, "rb") as f:
        for chunk in iter(lambda: f.read(1 << 20), b""):
            parts.append(packer.compress(chunk))
    parts.append(packer.flush())
    return b"".join(parts)


class MirrorHandler(http.server.BaseHTTPRequestHandler):
    path_on_disk = None
    gzip_body = None

    def do_GET(self):
        # Any host's URL gets the file: the request line carries it whole when sent to a proxy.
        self.send_response(200)
        self.send_header("Content-Type", "application/octet-stream")
        if "gzip" in self.headers.get("Accept-Encoding", ""):
            self.send_header("Content-Encoding", "gzip")
            self.send_header("Content-Length", str(len(self.gzip_body)))
            self.end_headers()
            self.wfile.write(self.gzip_body)
            return
        self.send_header("Content-Length", str(FILE_LENGTH))
        self.end_headers()
        with open(self.path_on_disk, "rb") as f:
            for chunk in iter(lambda: f.read(1 << 20), b""):
                self.wfile.write(chunk)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=0)
    parser.add_argument("--write", metavar="PATH")
    args = parser.parse_args()
    if args.write:
        build(args.write)
        return
    MirrorHandler.path_on_disk = os.path.join(tempfile.mkdtemp(), "aFarsi-v2.0.db")
    build(MirrorHandler.path_on_disk)
    MirrorHandler.gzip_body = gzipped(MirrorHandler.path_on_disk)
    server = http.server.ThreadingHTTPServer(("127.0.0.1", args.port), MirrorHandler)
    print(f"serving aFarsi-v2.0.db on 127.0.0.1:{server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    sys.exit(main())
