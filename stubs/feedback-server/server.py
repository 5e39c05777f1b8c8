#!/usr/bin/env python3
# Stand-in for HockeyApp's feedback server (sdk.hockeyapp.net), which can't be reached here. It takes what HockeySDK
# 4.1.3's FeedbackActivity sends under /api/2/apps/<app id>/feedback/: a new thread (POST), a message to a thread
# (PUT <token>/), as form fields or multipart with attachment files, and a thread's fetch (GET <token>); it answers
# with the whole thread as the SDK's FeedbackParser reads it, and serves the attachments at /attachments/<id>.
# Threads are kept in memory while it runs.
# usage: server.py [port] (default 8767); -Dco.alnoto.feedback.url=http://127.0.0.1:<port>/ points the app at it
import json
import re
import sys
import time
import uuid
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qsl

PATH = re.compile(r'^/api/2/apps/([0-9a-fA-F]{32})/feedback/?([0-9a-f]*)/?$')
threads = {}  # token -> thread
attachments = {}  # id -> (file name, bytes)
counter = [0]


def next_id():
    counter[0] += 1
    return counter[0]


def now():
    return time.strftime('%Y-%m-%dT%H:%M:%SZ', time.gmtime())


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body, content_type='application/json'):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def thread(self):
        match = PATH.match(self.path.split('?', 1)[0])
        if not match:
            return None, None, None
        app, token = match.group(1), match.group(2)
        thread = threads.get(token)
        return app, token, thread if thread and thread['app_id'] == app else None

    def answer_thread(self, status, thread):
        feedback = {k: thread[k] for k in ('id', 'name', 'email', 'created_at', 'messages')}
        self.answer(status, json.dumps({'feedback': feedback, 'status': 'success', 'token': thread['token']}).encode())

    def read_form(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        content_type = self.headers.get('Content-Type', '')
        if not content_type.startswith('multipart/form-data'):
            return dict(parse_qsl(body.decode('utf-8'), keep_blank_values=True)), []
        form, files = {}, []
        message = BytesParser(policy=policy.default).parsebytes(
            b'Content-Type: ' + content_type.encode() + b'\r\n\r\n' + body)
        for part in message.iter_parts():
            if part.get_filename():
                files.append((part.get_filename(), part.get_payload(decode=True)))
            else:
                name = part.get_param('name', header='content-disposition')
                form[name] = part.get_payload(decode=True).decode('utf-8')
        return form, files

    def post_message(self, app, thread, status):
        form, files = self.read_form()
        if thread is None:
            thread = {'id': next_id(), 'token': uuid.uuid4().hex, 'app_id': app, 'created_at': now(),
                      'name': form.get('name', ''), 'email': form.get('email', ''), 'messages': []}
            threads[thread['token']] = thread
        message = {'id': next_id(), 'token': thread['token'], 'app_id': app, 'created_at': now(), 'via': 1,
                   'user_string': form.get('name', ''), 'clean_text': form.get('text', ''), 'attachments': []}
        for key in ('subject', 'text', 'name', 'oem', 'model', 'os_version'):
            message[key] = form.get(key, '')
        for name, data in files:
            attachment_id = next_id()
            attachments[attachment_id] = (name, data)
            message['attachments'].append({
                'id': attachment_id, 'feedback_message_id': message['id'], 'file_name': name,
                'url': 'http://%s/attachments/%d' % (self.headers['Host'], attachment_id),
                'created_at': message['created_at'], 'updated_at': message['created_at']})
        thread['messages'].append(message)
        self.answer_thread(status, thread)

    def do_POST(self):
        app, token, thread = self.thread()
        if app is None or token:
            self.send_error(404)
        else:
            self.post_message(app, None, 201)

    def do_PUT(self):
        app, token, thread = self.thread()
        if thread is None:
            self.send_error(404)
        else:
            self.post_message(app, thread, 201)

    def do_GET(self):
        found = re.match(r'^/attachments/(\d+)$', self.path)
        if found and int(found.group(1)) in attachments:
            self.answer(200, attachments[int(found.group(1))][1], 'application/octet-stream')
            return
        app, token, thread = self.thread()
        if thread is None:
            self.send_error(404)
        else:
            self.answer_thread(200, thread)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8767
    HTTPServer(('127.0.0.1', port), Handler).serve_forever()
