#!/usr/bin/env python3
# Stand-in for the bundled abbi SDK's server (abbi.io.abbisdk.ApiConfig's base URL), which can't be reached here.
# It answers the SDK from promotions.json beside it and keeps what the SDK sends while it runs:
#   GET apps, promotions (query: the SDK's base JSON: app_id, uid, sdk_ver, os, os_ver): the app's settings; the
#     promotions, with __ctx__ (app.sd_median from the sessions' lengths, each promotion's rules, user.SESSION_CNT from
#     the sessions this uid started) and "*" (_id, url, type, cls, trigger, priority)
#   GET promotions/<id>: a promotion's content (relative image urls made absolute); GET images/<name>: the image files
#   POST events, users, logs, capture?pdr=...: kept; GET records: all that was kept, as JSON by path
# usage: server.py [port] (default 8768); the SDK is pointed at it with -Dabbi.base_url=http://127.0.0.1:<port>/
import copy
import json
import os
import statistics
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

ROOT = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(ROOT, 'promotions.json')) as f:
    DATA = json.load(f)
RECORDS = {'events': [], 'users': [], 'logs': [], 'capture': []}
LOCK = threading.Lock()


def absolute(node, base):
    """The content with each relative "url" made absolute against this server's address."""
    if isinstance(node, dict):
        return {k: (base + v if k == 'url' and isinstance(v, str) and '://' not in v else absolute(v, base))
                for k, v in node.items()}
    if isinstance(node, list):
        return [absolute(v, base) for v in node]
    return node


def session_lengths():
    """Each session's length in seconds, from the times of the events kept."""
    found = {}
    for record in RECORDS['events']:
        sid = record['body'].get('session_id')
        if sid:
            found[sid] = (found.get(sid, (record['time'],))[0], record['time'])
    return [last - first for (first, last) in found.values()]


def context(uid):
    with LOCK:
        lengths = session_lengths()
        started = {e['body'].get('session_id') for e in RECORDS['events']
                   if e['body'].get('type') == 'session_started' and e['body'].get('uid') == uid}
    return {'app': {'sd_median': str(int(statistics.median(lengths))) if lengths else '0'},
            'promotions': {str(p['_id']): p.get('rules', {}) for p in DATA['promotions']},
            'user': {'SESSION_CNT': str(len(started))}}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, value, content_type='application/json'):
        body = value if isinstance(value, bytes) else json.dumps(value).encode()
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        path, query = url.path.strip('/'), {k: v[0] for k, v in parse_qs(url.query).items()}
        base = 'http://%s/' % self.headers.get('Host', '127.0.0.1:%d' % self.server.server_port)
        if path == 'apps':
            self.answer(200, absolute(DATA['app'], base))
        elif path == 'promotions':
            entries = [{k: p[k] for k in ('_id', 'type', 'cls', 'trigger', 'priority') if k in p}
                       for p in DATA['promotions']]
            for entry in entries:
                entry['url'] = 'promotions/%d' % entry['_id']
            self.answer(200, {'__ctx__': context(query.get('uid', '')), '*': entries})
        elif path.startswith('promotions/'):
            found = [p for p in DATA['promotions'] if str(p['_id']) == path[len('promotions/'):]]
            if found:
                self.answer(200, absolute(copy.deepcopy(found[0]['content']), base))
            else:
                self.answer(404, {'error': 'no such promotion'})
        elif path.startswith('images/') and '/' not in path[7:] and os.path.isfile(os.path.join(ROOT, path)):
            with open(os.path.join(ROOT, path), 'rb') as f:
                self.answer(200, f.read(), 'image/png')
        elif path == 'records':
            with LOCK:
                self.answer(200, RECORDS)
        else:
            self.answer(404, {'error': 'unknown path'})

    def do_POST(self):
        url = urlsplit(self.path)
        path = url.path.strip('/')
        length = int(self.headers.get('Content-Length') or 0)
        try:
            body = json.loads(self.rfile.read(length) or b'{}')
        except ValueError:
            self.answer(400, {'error': 'body is not JSON'})
            return
        if path not in RECORDS:
            self.answer(404, {'error': 'unknown path'})
            return
        record = {'time': time.time(), 'body': body}
        if path == 'capture':
            record['pdr'] = parse_qs(url.query).get('pdr', [''])[0]
        with LOCK:
            RECORDS[path].append(record)
        self.answer(200, {})

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8768
    ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
