#!/usr/bin/env python3
# Stand-in for the app-config server (storage.googleapis.com/alnoto-app-config/), which can't be reached
# here: it serves the JSON data files beside this script under /alnoto-app-config/<name>.json.
# usage: server.py [port] (default 8765); the app is pointed at it with -Dco.alnoto.config.url=http://127.0.0.1:<port>
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer

ROOT = os.path.dirname(os.path.abspath(__file__))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split('?', 1)[0]
        name = path[len('/alnoto-app-config/'):] if path.startswith('/alnoto-app-config/') else ''
        file = os.path.join(ROOT, 'alnoto-app-config', name)
        if not name.endswith('.json') or '/' in name or not os.path.isfile(file):
            self.send_error(404)
            return
        with open(file, 'rb') as f:
            body = f.read()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    HTTPServer(('127.0.0.1', port), Handler).serve_forever()
