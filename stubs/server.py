#!/usr/bin/env python3
"""Stand-in for the app's own server and the outside hosts it calls (api.example,
shop-api.example, app-api.example, pub.alimama.com, m.sqkb.com, img.example and the web pages
the app opens), which cannot be had: the addresses are placeholders and the real services are
gone. Everything is answered from stubs/data.json plus what the app posts (users, bound numbers,
invites, sign-ins, claimed red packets, share data), kept in memory and, with --state FILE, in
that JSON file.

It runs as a plain-http proxy: start it, then run the app's JVM with
-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Requests arrive with absolute targets
("GET http://api.example/config?... HTTP/1.1"); origin-form targets use the Host header.
CONNECT (https) is answered 501.

    python3 stubs/server.py [--port 8765] [--state FILE]

--port 0 picks a free port. The first line on stdout is always "listening on PORT".
"""
import argparse
import datetime
import hashlib
import json
import os
import re
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
PRODUCTS = DATA['products']
BY_ID = {p['productId']: p for p in PRODUCTS}
SIGN_SALT = 'bargin'
LOCK = threading.Lock()
STATE_FILE = None
STATE = {'users': DATA['users'], 'shares': {}, 'claims': [], 'signins': [], 'modes': {}}
CONSTELLATIONS = ['白羊座', '金牛座', '双子座', '巨蟹座', '狮子座', '处女座',
                  '天秤座', '天蝎座', '射手座', '摩羯座', '水瓶座', '双鱼座']


def today():
    return datetime.date.today().isoformat()


def load_orders():
    """Seed orders carry daysAgo; their times are counted back from the start of the server."""
    now = datetime.datetime.now()
    orders = []
    for o in DATA['orders']:
        o = dict(o)
        created = now - datetime.timedelta(days=o.pop('daysAgo'))
        o['createTime'] = int(created.timestamp() * 1000)
        if o['tkStatus'] in (3, 14):
            o['receiveTime'] = o['createTime'] + 3600 * 1000
            o['earningTime'] = created.strftime('%Y-%m-%d %H:%M:%S')
        orders.append(o)
    return orders


ORDERS = load_orders()


def save_state():
    if STATE_FILE:
        tmp = STATE_FILE + '.tmp'
        with open(tmp, 'w', encoding='utf-8') as f:
            json.dump(STATE, f, ensure_ascii=False)
        os.replace(tmp, STATE_FILE)


def num(q, key, default=0):
    try:
        return int(q.get(key))
    except (TypeError, ValueError):
        return default


def page_of(items, page, size=10, first=0):
    """Slice `page` of `items`; with first=1 pages count from 1 and page 0 means page 1."""
    start = max(page - first, 0) * size
    return items[start:start + size]


def sign_ok(time, value, sign):
    expected = hashlib.md5((str(time or '') + str(value or '') + SIGN_SALT).encode('utf-8')).hexdigest()
    return bool(time) and str(sign or '').lower() == expected


def ok(data, msg='success'):
    return {'code': 200, 'msg': msg, 'data': data}


def err(code, msg):
    return {'code': code, 'msg': msg, 'data': None}


# ---- users and orders ----

def find_user(**kw):
    for u in STATE['users']:
        if all(u.get(k) == v for k, v in kw.items()):
            return u
    return None


def team_of(uid):
    return [u for u in STATE['users'] if uid and u.get('inviter') == uid]


def orders_of(uids):
    received = {c['oid'] for c in STATE['claims'] if c.get('oid')}
    found = [dict(o, receivedRedMoney=int(o['redMoney']) if o['tradeParentId'] in received else 0)
             for o in ORDERS if o['uid'] in uids]
    return sorted(found, key=lambda o: -o['createTime'])


def user_view(u):
    """The stored user plus the figures counted from orders, team and today's sign-in."""
    own = orders_of({u['uid']})
    team = orders_of({m['uid'] for m in team_of(u['uid'])})
    month = datetime.date.today().strftime('%Y-%m')
    last_month = (datetime.date.today().replace(day=1) - datetime.timedelta(days=1)).strftime('%Y-%m')
    def income(orders, statuses, day_prefix):
        return round(sum(float(o['commission']) for o in orders if o['tkStatus'] in statuses and
                         datetime.date.fromtimestamp(o['createTime'] / 1000).isoformat().startswith(day_prefix)), 2)
    settled, paid = (3, 14), (3, 12, 14)
    view = {k: v for k, v in u.items() if k != 'inviter'}
    view.update(count=sum(1 for o in own if o['tkStatus'] in settled), teamCount=len(team_of(u['uid'])),
                partnerOrderCount=len(team), teamTotalIncome=income(team, paid, ''),
                monthIncome=income(own, settled, last_month), todayIncome=income(own, paid, today()),
                monthExpIncome=income(own, paid, month),
                sign=any(s['uid'] == u['uid'] and s['day'] == today() for s in STATE['signins']))
    return view


def new_user(device_id):
    n = max(int(u['uid'][1:]) for u in STATE['users']) + 1
    u = {'uid': 'u%d' % n, 'name': '省钱达人%d' % n, 'deviceId': device_id, 'code': 100000 + n,
         'mobile': None, 'tribute': 0, 'remain': 0, 'totalMoney': 0, 'times': 0,
         'shareImage': 'http://img.example/share_u%d.png' % n}
    STATE['users'].append(u)
    return u


# ---- the app's server: http://api.example/ ----

API = {}


def api(path):
    def register(fn):
        API[path] = fn
        return fn
    return register


@api('/config')
def config(q):
    dev, mode = q.get('deviceId', ''), num(q, 'mode', -1)
    if mode in (0, 1):
        STATE['modes'][dev] = mode
    conf = dict(DATA['config'], features=DATA['features'])
    conf['mode'] = STATE['modes'].get(dev, conf['mode'])
    return ok(conf)


@api('/categories')
def categories(q):
    return ok(DATA['categories'].get(q.get('type'), []))


@api('/products')
def products(q):
    t, cid = num(q, 'type', -1), num(q, 'cid', -1)
    found = [p for p in PRODUCTS if (t < 0 or p['type'] == t) and (cid < 0 or cid in p['cids'])]
    return ok(page_of(found, num(q, 'page')))


@api('/product/query')
def product_query(q):
    try:
        posted = json.loads(q.get('product') or '{}')
    except ValueError:
        return err(-101, '参数错误')
    pid = int(posted.get('productId') or 0)
    if pid not in BY_ID:
        return err(404, '商品不存在')
    return ok(BY_ID[pid])


@api('/products/ids')
def products_by_ids(q):
    try:
        ids = [int(i) for i in json.loads(q.get('ids') or '[]')]
    except (ValueError, TypeError):
        return err(-101, '参数错误')
    return ok([BY_ID[i] for i in ids if i in BY_ID])


@api('/share')
def share(q):
    key = q.get('key', '')
    if q['_method'] == 'POST':
        try:
            STATE['shares'][key] = json.loads(q['data'])
        except ValueError:
            return err(-101, '数据格式错误')
        return ok(key)
    if key not in STATE['shares']:
        return err(404, '没有缓存数据')
    return ok(STATE['shares'][key])


@api('/rank')
def rank(q):
    return ok(DATA['ranks'].get(str(num(q, 'type')), []))


@api('/search')
def search(q):
    kw = q.get('kw', '').strip()
    found = [p for p in PRODUCTS if kw and kw in p['productTitle'] and (num(q, 'type') != 1 or p['coupon'] > 0)]
    return ok({'products': page_of(found, num(q, 'page'))})


@api('/recommend')
def recommend(q):
    return ok(page_of(sorted(PRODUCTS, key=lambda p: -p['volume']), num(q, 'page')))


@api('/topic')
def topic(q):
    t = num(q, 'topicId')
    found = [p for p in PRODUCTS if t and p['topicId'] == t]
    return ok(page_of(found, num(q, 'page'), first=1))


@api('/main/other')
def main_other(q):
    other = dict(DATA['mainOther'])
    other['tenProducts'] = [BY_ID[i] for i in other['tenProducts']]
    return ok(other)


@api('/team/members')
def team_members(q):
    return ok([user_view(u) for u in team_of(q.get('uid'))])


@api('/team/orders')
def team_orders(q):
    return ok(page_of(orders_of({u['uid'] for u in team_of(q.get('uid'))}), num(q, 'page'), size=20))


@api('/orders')
def orders(q):
    return ok(orders_of({q.get('uid')}))


@api('/orders/red')
def orders_red(q):
    return ok([o for o in orders_of({q.get('uid')}) if int(o['redMoney'] or 0) > 0])


def red_packet(q, signed, balance=False):
    try:
        p = json.loads(q.get('params') or '{}')
    except ValueError:
        return err(-101, '参数错误')
    oid = p.get('oid') or ''
    if signed and not sign_ok(p.get('time'), oid, p.get('sign')):
        return err(-101, '签名错误')
    u = find_user(uid=p.get('uid'))
    if u is None:
        return err(-101, '用户不存在')
    if not u.get('mobile'):
        return err(-111, '请先绑定手机号')
    kind = str(p.get('type', ''))
    if balance:
        # The partner balance: all of the user's remain, paid once there is some.
        amount = u.get('remain') or 0
        if amount <= 0:
            return err(-104, '账户余额为0，暂无可领取的红包')
        u['remain'] = 0
    elif oid:
        order = next((o for o in ORDERS if o['uid'] == u['uid'] and oid in (o['tradeParentId'], o['tradeId'])), None)
        if order is None or int(order['redMoney'] or 0) <= 0:
            return err(-101, '订单不存在')
        oid = order['tradeParentId']
        amount = int(order['redMoney']) / 100
    else:
        h = int(hashlib.md5(('%s|%s|%s' % (u['uid'], kind, today())).encode()).hexdigest()[:8], 16)
        amount = 0.5 + (h % 251) / 100
    done = [c for c in STATE['claims'] if c['uid'] == u['uid'] and c['type'] == kind and c['oid'] == oid
            and (oid or c['day'] == today())]
    if done:
        return err(-103, '红包已经领取过了')
    STATE['claims'].append({'uid': u['uid'], 'type': kind, 'oid': oid, 'day': today(), 'amount': '%.2f' % amount})
    u['totalMoney'] = round((u.get('totalMoney') or 0) + amount, 2)
    u['times'] = (u.get('times') or 0) + 1
    return ok('%.2f' % amount)


API['/redpacket/receive'] = lambda q: red_packet(q, False)
API['/redpacket/signed'] = lambda q: red_packet(q, True)
API['/redpacket/claim'] = lambda q: red_packet(q, True, True)


@api('/user/login')
def login(q):
    dev = q.get('deviceId', '')
    if not dev or not sign_ok(q.get('time'), dev, q.get('sign')):
        return err(-101, '签名错误')
    return ok(user_view(find_user(deviceId=dev) or new_user(dev)))


@api('/user/info')
def user_info(q):
    u = find_user(uid=q.get('uid'))
    return ok(user_view(u)) if u else err(-101, '用户不存在')


@api('/user/score')
def user_score(q):
    u = find_user(uid=q.get('uid'))
    if u is None or not sign_ok(q.get('time'), q.get('uid'), q.get('sign')):
        return err(-101, '签到异常')
    if num(q, 'type') == 0:
        if any(s['uid'] == u['uid'] and s['day'] == today() for s in STATE['signins']):
            return err(-102, '今天已经签到了')
        STATE['signins'].append({'uid': u['uid'], 'day': today(), 'score': num(q, 'score')})
    u['tribute'] = (u.get('tribute') or 0) + num(q, 'score')
    return ok(user_view(u))


@api('/user/mobile')
def user_mobile(q):
    u, mobile = find_user(uid=q.get('uid')), q.get('mobile', '')
    if u is None or not re.fullmatch(r'1\d{10}', mobile):
        return err(-101, '手机号格式不正确' if u else '用户不存在')
    u['mobile'] = mobile
    return ok(user_view(u))


@api('/user/invite')
def user_invite(q):
    u, inviter = find_user(uid=q.get('uid')), find_user(code=num(q, 'code', -1))
    if u is None or inviter is None or inviter is u:
        return err(-101, '邀请码无效')
    if u.get('inviter'):
        return err(-101, '已经加入过团队了')
    u['inviter'] = inviter['uid']
    return ok(user_view(u))


# ---- the outside hosts ----

def pin(path, q):
    cid = 0 if path.endswith('/recommend') else num(q, 'cid')
    found = sorted((p for p in DATA['pin'] if not cid or p['cid'] == cid), key=lambda p: -p['volume'])
    return ok(page_of(found, num(q, 'page'), first=1))


def mama(name, q):
    """A MaMa page: its tab features and the products of those features' types, 1-based pages of
    its size (10 by default)."""
    page = DATA['mama'].get(name)
    if page is None:
        return {'failed': True, 'features': [], 'products': []}
    types = {f['type'] for f in page['features']}
    found = [p for p in PRODUCTS if p['type'] in types and p['price'] <= page.get('maxPrice', 1e9)]
    found.sort(key=lambda p: -p['volume'])
    return {'failed': False, 'features': page['features'], 'products': page_of(found, num(q, 'page', 1), page.get('size', 10), first=1)}


def alimama(q):
    """The alimama search page read by SearchActivity.parseJson; toPage counts from 0 as the app sends it."""
    kw, size = q.get('q', '').strip(), num(q, 'perPageSize', 40) or 40
    found = [p for p in PRODUCTS if kw and kw in p['productTitle'] and (q.get('dpyhq') != '1' or p['coupon'] > 0)]
    rows = [{'auctionId': p['productId'], 'zkPrice': p['price'], 'biz30day': p['volume'], 'couponAmount': p['coupon'],
             'sellerId': p['sellerId'], 'title': p['productTitle'], 'pictUrl': p['pic'][len('http:'):],
             'tkMktStatus': 0, 'includeDxjh': 0, 'shopTitle': p['shopName']}
            for p in page_of(found, num(q, 'toPage'), size)]
    return {'data': {'head': {'pageNo': num(q, 'toPage'), 'docsfound': len(found)}, 'pageList': rows}, 'ok': True}


def constellation(q):
    t = num(q, 'type', 1)
    h = int(hashlib.md5(('%d|%s' % (t, today())).encode()).hexdigest()[:8], 16)
    return {'success': True, 'data': {'type': t, 'name': CONSTELLATIONS[(t - 1) % 12], 'date': today(),
                                      'luckNum': 1 + h % 9}}


def coupon_id(p):
    return 800001 + PRODUCTS.index(p)


def sqkb(path, q):
    """Coupon lists read by WebViewActivity.fetchCouponList, coupon pages holding the item id."""
    m = re.match(r'/coupon/(\d+)$', path)
    if m:
        p = next((p for p in PRODUCTS if coupon_id(p) == int(m.group(1))), None)
        if p is None:
            return 404, html('优惠券不存在', '')
        return 200, html(p['productTitle'], '<input type="hidden" id="itemId" value="%d">' % p['productId'])
    markers = ('subject/coupon', 'topic/topicShowData', 'topic/recommondtopicShowData', 'coupon/getOperationRankData',
               'coupon/getRankData', 'mod/coupon', 'seckill/salelist', 'assembly/list')
    if any(mk in path for mk in markers):
        found = sorted((p for p in PRODUCTS if p['coupon'] > 0), key=lambda p: -p['volume'])
        return 200, {'status': 0, 'data': {'coupon_list': [
            {'coupon_id': coupon_id(p), 'item_id': p['productId'], 'title': p['productTitle'], 'pic': p['pic'],
             'raw_price': p['price'], 'coupon_price': p['coupon']}
            for p in page_of(found, num(q, 'page', 1), 20, first=1)]}}
    return 200, html('省钱快报', '<p>今日好券</p>')


def shop_page(path):
    """The coupon and tk pages a product's buy button opens."""
    m = re.match(r'/(coupon|tk)/(\d+)$', path)
    p = BY_ID.get(int(m.group(2))) if m else None
    if p is None:
        return 404, html('页面不存在', '')
    body = '<p>券后价 %.2f 元（%d 元券）</p>' % (p['price'] - p['coupon'], p['coupon'])
    return 200, html(p['productTitle'], body)


def html(title, body):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
            '<body><h1>%s</h1>%s</body></html>' % (title, title, body))


def png(name):
    """A 16x16 PNG in one colour taken from the file name."""
    r, g, b = hashlib.md5(name.encode('utf-8')).digest()[:3]
    raw = b''.join(b'\x00' + bytes((r, g, b)) * 16 for _ in range(16))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 16, 16, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def answer(host, path, q):
    """(status, body) for one request; body is a dict (JSON), str (HTML) or bytes (PNG)."""
    if host == 'api.example' and path == '/service.html':
        s = DATA['service']
        return 200, html(s['title'], '<p>客服微信：%s</p><p>%s</p>' % (s['wechat'], s['hours']))
    if host == 'api.example':
        fn = API.get(path)
        if fn is None:
            return 404, err(404, 'no such api')
        with LOCK:
            result = fn(q)
            save_state()
        return 200, result
    if host == 'shop-api.example':
        if path.startswith('/duoduo/api/pin/v1/'):
            return 200, pin(path, q)
        if path.startswith('/mama/'):
            return 200, mama(path[len('/mama/'):], q)
        return shop_page(path)
    if host == 'pub.alimama.com' and path == '/items/search.json':
        return 200, alimama(q)
    if host == 'app-api.example' and path == '/aitao/api/tao/v1/constellation':
        return 200, constellation(q)
    if host.endswith('sqkb.com'):
        return sqkb(path, q)
    if host == 'img.example':
        return 200, png(re.sub(r'_\d+x\d+.*$', '', path))
    if host in DATA['pages']:
        return 200, html(DATA['pages'][host], '<p>%s</p>' % path)
    return 404, html('404 Not Found', '<p>%s%s</p>' % (host, path))


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.handle_request(b'')

    def do_POST(self):
        self.handle_request(self.rfile.read(int(self.headers.get('Content-Length') or 0)))

    def do_CONNECT(self):
        self.reply(501, html('501 Not Implemented', '<p>only plain http is served</p>'))

    def handle_request(self, body):
        # http.server decodes the request line as latin-1; undo that for raw UTF-8 bytes.
        target = self.path.encode('latin-1').decode('utf-8', 'replace')
        if not target.startswith('http://'):
            target = 'http://' + (self.headers.get('Host') or '') + target
        parts = urlsplit(target)
        q = {k: v[-1] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        q['_method'] = self.command
        if body:
            q.update({k: v[-1] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()})
        status, result = answer((parts.hostname or '').lower(), re.sub('/+', '/', parts.path) or '/', q)
        self.reply(status, result)

    def reply(self, status, result):
        if isinstance(result, bytes):
            data, ctype = result, 'image/png'
        elif isinstance(result, str):
            data, ctype = result.encode('utf-8'), 'text/html; charset=utf-8'
        else:
            data, ctype = json.dumps(result, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8'
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        line = (fmt % args).encode('latin-1', 'replace').decode('utf-8', 'replace')
        sys.stderr.write('%s %s\n' % (self.log_date_time_string(), line))


def main():
    global STATE_FILE
    parser = argparse.ArgumentParser(description=__doc__.split('\n\n')[0])
    parser.add_argument('--port', type=int, default=8765)
    parser.add_argument('--state', help='JSON file keeping users, sign-ins, claims and share data')
    args = parser.parse_args()
    if args.state:
        STATE_FILE = args.state
        if os.path.exists(STATE_FILE):
            with open(STATE_FILE, encoding='utf-8') as f:
                STATE.update(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    print('listening on %d' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
