#!/usr/bin/env python3
"""Stand-in for the app's servers, on localhost, Python's standard library only.

GET /blackpink.db          the picture database, built from pictures.sql at start; Last-Modified is that time
GET /media/NAME.EXT:orig   a placeholder picture for each name in the database: one solid colour
GET /youtube/v3/search     a video search over the catalogue below: q, publishedAfter, maxResults

Run: python3 stubs/server.py [PORT]   (default 8765)
"""
import datetime
import email.utils
import hashlib
import json
import os
import sqlite3
import struct
import sys
import tempfile
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
SQL = os.path.join(HERE, "pictures.sql")

# id, title, days before now that it was published
CATALOGUE = [
    ("vid0000001", "BLACKPINK stage highlights", 1),
    ("vid0000002", "BLACKPINK behind the scenes", 3),
    ("vid0000003", "BLACKPINK live rehearsal", 5),
    ("vid0000004", "BLACKPINK dance practice", 30),
    ("vid0000005", "A cooking show", 2),
]


def build_database():
    """The database file's bytes and the names of its pictures, decoded as the app's loaders do."""
    with tempfile.TemporaryDirectory() as folder:
        path = os.path.join(folder, "blackpink.db")
        db = sqlite3.connect(path)
        with open(SQL, encoding="utf-8") as f:
            db.executescript(f.read())
        urls = [row[0] for row in db.execute("SELECT url FROM MyTable")]
        db.close()
        with open(path, "rb") as f:
            data = f.read()
    names = set()
    for url in urls:
        if url[15] == "K":
            names.add("D" + url[1:15][::-1])
        elif url[15] == "J":
            names.add("C" + url[1:15][::-1])
        else:
            names.add(url[1:16][::-1])
    return data, names


def placeholder_png(name, size=64):
    """A size x size PNG of one solid colour chosen by the name."""
    red, green, blue = hashlib.md5(name.encode()).digest()[:3]
    row = b"\x00" + bytes((red, green, blue)) * size
    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b""))


def search(query):
    """The catalogue's videos whose title holds q, published after publishedAfter, at most maxResults."""
    text = query.get("q", [""])[0].lower()
    after = datetime.datetime.strptime(query.get("publishedAfter", ["1970-01-01T00:00:00Z"])[0], "%Y-%m-%dT%H:%M:%SZ")
    limit = int(query.get("maxResults", ["5"])[0])
    now = datetime.datetime.utcnow()
    items = [{"id": {"videoId": video_id}, "snippet": {"title": title}}
             for video_id, title, age in CATALOGUE
             if text in title.lower() and now - datetime.timedelta(days=age) > after]
    return {"items": items[:limit]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        headers = {}
        if url.path == "/blackpink.db":
            body, kind = DATABASE, "application/octet-stream"
            headers["Last-Modified"] = email.utils.formatdate(BUILT, usegmt=True)
        elif url.path.startswith("/media/") and url.path[7:].split(".")[0] in NAMES:
            body, kind = placeholder_png(url.path[7:].split(".")[0]), "image/png"
        elif url.path == "/youtube/v3/search":
            body, kind = json.dumps(search(parse_qs(url.query))).encode(), "application/json"
        else:
            self.send_error(404)
            return
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        for key, value in headers.items():
            self.send_header(key, value)
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    DATABASE, NAMES = build_database()
    BUILT = time.time()
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in server on http://127.0.0.1:%d" % port, flush=True)
    server.serve_forever()
