#!/usr/bin/env python3
# Stand-in for the user server (api2/UserApi), which can't be reached here: sign-up, sign-in, guests, status and
# invites, kept in memory while it runs. members.json beside it holds the accounts that already exist (with the phone
# numbers that make their owners members).
# usage: server.py [port] (default 8766); the app is pointed at it with -Dco.alnoto.user.url=http://127.0.0.1:<port>
import json
import os
import re
import secrets
import sys
import time
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import unquote

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'members.json')) as f:
    accounts = {a['email']: dict(a, uid=str(i + 1), c_invite=0) for i, a in enumerate(json.load(f))}
guests = {}   # uid -> {name, device_info}
tokens = {}   # token -> the account or guest it was given to
invited = {}  # token's owner uid -> numbers the owner invited
invite_counts, extras, resets = [], [], []


def digits(number):
    return re.sub(r'\D', '', number or '')


def issue(owner):
    token = secrets.token_hex(16)
    tokens[token] = owner
    return token


def login_data(account):
    return {'token': issue(account), 'uid': account['uid'], 'c_invite': account['c_invite']}


def new_account(**fields):
    account = dict(fields, uid=str(len(accounts) + len(guests) + 1), c_invite=0)
    accounts[account['email']] = account
    return account


class Handler(BaseHTTPRequestHandler):
    def answer(self, data=None, code=None, message=None):
        body = {'success': code is None, 'timestamp': int(time.time() * 1000), 'result': {}}
        if data is not None:
            body['result']['data'] = data
        if code is not None:
            body['error'] = {'error_code': code, 'error_msg': message, 'message': message}
        raw = json.dumps(body).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def request_json(self):
        length = int(self.headers.get('Content-Length') or 0)
        return json.loads(self.rfile.read(length) or b'{}')

    def owner(self):
        return tokens.get(self.headers.get('Authorization') or '')

    def do_GET(self):
        path = self.path.split('?', 1)[0]
        if path.startswith('/api/user/valid_email/'):
            self.answer({'is_used_email': unquote(path[len('/api/user/valid_email/'):]) in accounts})
        elif path.startswith('/api/user/valid_userid/'):
            user_id = unquote(path[len('/api/user/valid_userid/'):])
            self.answer({'is_used_id': any(a.get('user_id') == user_id for a in accounts.values())})
        else:
            self.send_error(404)

    def do_PUT(self):
        path, body = self.path.split('?', 1)[0], self.request_json()
        if path == '/api/user/status':
            owner = self.owner()
            if owner is None:
                return self.answer(code=401, message='Not signed in')
            owner['status'] = body.get('status')
            self.answer()
        elif path == '/api/user/invite':
            invite_counts.append(body.get('count'))
            self.answer()
        else:
            self.send_error(404)

    def do_POST(self):
        path, body = self.path.split('?', 1)[0], self.request_json()
        email = body.get('email') or ''
        if path == '/api/user/account':
            if not email or not body.get('user_id') or not body.get('password'):
                self.answer(code=100001, message='Email, id and password are needed')
            elif email in accounts:
                self.answer(code=100002, message='This email is already used')
            elif any(a.get('user_id') == body['user_id'] for a in accounts.values()):
                self.answer(code=100003, message='This id is already used')
            else:
                self.answer(login_data(new_account(user_id=body['user_id'], email=email, password=body['password'])))
        elif path == '/api/user/login' and 'sns_type' in body:
            account = next((a for a in accounts.values() if a.get('sns_id') == body.get('sns_id')
                            and a.get('sns_type') == body['sns_type']), None)
            if account is None and (not email or email in accounts):
                self.answer(code=100010, message='Enter an email that no account uses')
            else:
                account = account or new_account(email=email, sns_type=body['sns_type'], sns_id=body.get('sns_id'),
                                                 picture=body.get('picture'))
                account['sns_token'] = body.get('sns_token')
                self.answer(login_data(account))
        elif path == '/api/user/login':
            account = accounts.get(email)
            if account is None or account.get('password') is None or account['password'] != body.get('password'):
                self.answer(code=100020, message='Wrong email or password')
            else:
                self.answer(login_data(account))
        elif path == '/api/user/password':
            if email not in accounts:
                self.answer(code=100030, message='No account has this email')
            else:
                resets.append(email)
                self.answer()
        elif path == '/api/user/guest':
            uid = str(len(accounts) + len(guests) + 1)
            guests[uid] = {'uid': uid, 'name': body.get('name'), 'device_info': self.headers.get('DeviceInfo')}
            self.answer({'uid': uid, 'token': issue(guests[uid])})
        elif path == '/api/user/extra':
            extras.append({k: body.get(k) for k in ('instagram_id', 'follow_count', 'device_model', 'picture_count')})
            self.answer()
        elif path in ('/api/user/invite/friends/list', '/api/user/invite/friends/add'):
            owner = self.owner()
            if owner is None:
                return self.answer(code=401, message='Not signed in')
            if path.endswith('/list'):
                members = {digits(a.get('number')) for a in accounts.values() if a.get('number')}
                self.answer([c['number'] for c in body.get('contacts', []) if digits(c.get('number')) in members])
            else:
                invited.setdefault(owner['uid'], []).extend(body.get('numbers', []))
                self.answer()
        else:
            self.send_error(404)


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8766
    HTTPServer(('127.0.0.1', port), Handler).serve_forever()
