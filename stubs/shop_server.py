#!/usr/bin/env python3
"""Stand-in for the shop's servers (www.mall.example, www.shop.example, api.example and
m.paycenter.example), which can't be had here. It serves the app's api.php calls, the pay centre
and the pictures over http (port 80) and https (port 443) on 127.0.0.1, from stubs/shop-data.json
(catalogue, ads, version, mailbox, orders) and its own state (accounts, sessions, captchas, SMS
codes). The SMS gateway is outside the shop too: each SMS code it sends and the code that each
captcha picture shows are written to its log, where a tester reads them.

Usage: shop_server.py CERT.pem KEY.pem
"""
import base64, hashlib, json, os, random, ssl, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "shop-data.json"), encoding="utf-8"))
PAY_KEY = "stand-in-pay-key"

lock = threading.Lock()
sessions = {}     # ECS_ID -> {"user": mobile or None, "captcha": code or None}
accounts = {}     # mobile -> password
sms_codes = {}    # mobile -> last code sent
delivered = {}    # Client-Id -> indexes of mailbox messages already delivered

DIGITS = ["111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
          "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"]


def png(width, height, pixel):
    """A grey or RGB PNG; pixel(x, y) gives the bytes of one pixel."""
    sample = pixel(0, 0)
    raw = b"".join(b"\0" + b"".join(pixel(x, y) for x in range(width)) for y in range(height))
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    header = struct.pack(">IIBBBBB", width, height, 8, 2 if len(sample) == 3 else 0, 0, 0, 0)
    return b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", header) + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b"")


def captcha_png(code, scale=6):
    def pixel(x, y):
        cell, col, row = x // scale // 4, x // scale % 4, y // scale - 1
        on = 0 <= row < 5 and col < 3 and cell < len(code) and DIGITS[int(code[cell])][row * 3 + col] == "1"
        return b"\x20" if on else b"\xf0"
    return png(len(code) * 4 * scale, 7 * scale, pixel)


def picture_png(path):
    """A small solid picture whose colour follows its path, so pictures tell apart."""
    colour = hashlib.md5(path.encode()).digest()[:3]
    return png(48, 32, lambda x, y: colour)


def pay_sign(fields):
    text = "&".join("%s=%s" % (k, fields[k]) for k in sorted(fields)) + "&key=" + PAY_KEY
    return hashlib.md5(text.encode()).hexdigest().upper()


def log(text):
    print(time.strftime("%H:%M:%S"), text, flush=True)


class Handler(BaseHTTPRequestHandler):

    def session_id(self):
        for part in self.headers.get("Cookie", "").split(";"):
            name, _, value = part.strip().partition("=")
            if name == "ECS_ID" and value:
                return value, False
        return "%032x" % random.getrandbits(128), True

    def reply(self, body, content_type="application/json; charset=UTF-8"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        if self.new_session:
            self.send_header("Set-Cookie", "ECS_ID=%s; Path=/" % self.sid)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_request({})

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        self.handle_request({k: v[0] for k, v in form.items()})

    def handle_request(self, form):
        url = urlsplit(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        host = self.headers.get("Host", "").split(":")[0]
        self.sid, self.new_session = self.session_id()
        with lock:
            session = sessions.setdefault(self.sid, {"user": None, "captcha": None})
            if url.path.lower().endswith((".png", ".jpg", ".jpeg", ".gif")):
                return self.reply(picture_png(host + url.path), "image/png")
            if host == "m.paycenter.example" and url.path == "/mobile_pay/weixinapp/pay.jsp":
                return self.reply(self.prepay(query.get("order_id"), query.get("appid", "")))
            if url.path == "/mobile/service/api.php":
                return self.reply(self.account(query.get("act"), form, session))
            if url.path in ("/mobile/imodia/api.php", "/mobile/shop/api.php"):
                return self.reply(self.shop(query.get("act"), session))
        self.send_error(404)

    def shop(self, act, session):
        if act == "check_app_login_state":
            return {"code": "0" if session["user"] else "1"}
        if act == "check_version":
            return DATA["version"]
        if act == "get_mailbox":
            seen = delivered.setdefault(self.headers.get("Client-Id", ""), set())
            waiting = [i for i in range(len(DATA["mailbox"])) if i not in seen]
            seen.update(waiting)
            return {"data": [DATA["mailbox"][i] for i in waiting]}
        if act == "get_index":
            return DATA["index"]
        if act == "get_cate_list":
            return DATA["categories"]
        if act == "get_brand_list":
            return {"totalCount": len(DATA["brands"]), "data": DATA["brands"]}
        if act == "get_more_list":
            return DATA["more"]
        if act == "logout":
            session["user"] = None
            return {"code": "0"}
        return {"code": "1", "info": "未知操作"}

    def account(self, act, form, session):
        mobile, captcha = form.get("user") or form.get("mobile", ""), form.get("captcha", "")
        captcha_ok = session["captcha"] is not None and captcha == session["captcha"]
        if act == "get_captcha":
            session["captcha"] = "%04d" % random.randrange(10000)
            log("captcha %s shows %s" % (self.sid, session["captcha"]))
            return {"code": "0", "data": base64.b64encode(captcha_png(session["captcha"])).decode()}
        if act == "getverifycode":
            if not captcha_ok:
                return {"error": "1", "message": "图形校验码错误！"}
            sms_codes[mobile] = "%06d" % random.randrange(1000000)
            log("sms to %s: %s" % (mobile, sms_codes[mobile]))
            return {"error": "0"}
        if act == "login":
            if mobile in accounts and accounts[mobile] == form.get("pwd"):
                session["user"] = mobile
                return {"code": "0"}
            return {"code": "1", "info": "手机号或密码错误！"}
        if act in ("reg", "forgotpassword"):
            if not captcha_ok:
                return {"code": "1", "info": "图形校验码错误！"}
            if not form.get("vcode") or sms_codes.get(mobile) != form.get("vcode"):
                return {"code": "1", "info": "短信验证码错误！"}
            if act == "reg" and mobile in accounts:
                return {"code": "1", "info": "该手机号已注册！"}
            if act == "forgotpassword" and mobile not in accounts:
                return {"code": "1", "info": "该手机号未注册！"}
            accounts[mobile] = form.get("pwd")
            del sms_codes[mobile]
            return {"code": "0"}
        return {"code": "1", "info": "未知操作"}

    def prepay(self, order_id, appid):
        order = DATA["orders"].get(order_id or "")
        if order is None:
            return {"ErrorCode": "order_not_found"}
        fields = {"appid": appid, "partnerid": DATA["partner_id"], "noncestr": "%016x" % random.getrandbits(64),
                  "timestamp": str(int(time.time())), "package": "Sign=WXPay",
                  "prepayid": "wx" + hashlib.sha1(("%s:%s" % (order_id, order["total_fee"])).encode()).hexdigest()[:28]}
        return {"ErrorCode": "success", "prepayId": fields["prepayid"], "sign": pay_sign(fields),
                "nonceStr": fields["noncestr"], "timeStamp": fields["timestamp"],
                "packageValue": fields["package"], "partnerId": fields["partnerid"]}

    def log_message(self, format, *args):
        log("%s:%d %s" % (self.headers.get("Host", ""), self.server.server_port, format % args))


def main():
    http = ThreadingHTTPServer(("127.0.0.1", 80), Handler)
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    log("listening on 127.0.0.1:80 and :443")
    http.serve_forever()


if __name__ == "__main__":
    main()
