#!/usr/bin/env python3
# Stand-in for the app's backend HTTP API (repository/gateways/net/ApiGet): serves JSON computed from data.json.
"""Start: python3 stubs/backend/server.py [port]  (or env BACKEND_PORT; default 8099, bound to 127.0.0.1).

Every reply is {"data": ...} or, on failure, {"error": "...", "code": N} with that HTTP status.
POST /auth/login needs no token; /health and /test/* are for tests; every other call needs
"Authorization: Bearer <token>" from the login reply. State (profiles, passwords, purchases,
statistics, favourites, new subscribers) lives for the run only. Login takes username and password,
or a link code that data.json lists for the account.
"""
import copy
import json
import math
import os
import re
import secrets
import struct
import sys
import threading
import time
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)

STARTED = datetime.now(timezone.utc).replace(second=0, microsecond=0)
LOCK = threading.Lock()
ACCOUNTS = {a["username"]: copy.deepcopy(a) for a in DATA["accounts"]}
SESSIONS = {}      # token -> username
PURCHASED = {}     # username -> set of "kind:id"
FAVOURITES = {}    # username -> set of "kind:id"
WATCHED = {}       # username -> list of "kind:id" (newest last)
STATISTICS = []    # everything POSTed to /statistics, in order
PUSH_TOKENS = {}   # username -> the device's last push token
QR_LOGINS = {}     # QR hash shown by another device -> the username that signed it in
ACCEPTED_TOA = set()
EVENTS = {}        # session token -> server-sent events not yet delivered
MEDIA = None       # the WAV every stream URL serves, made on first use


class ApiError(Exception):
    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


def iso(dt):
    return dt.strftime("%Y-%m-%dT%H:%M:%SZ")


def parse_time(text):
    text = text.strip()
    if text.isdigit():
        return datetime.fromtimestamp(int(text), timezone.utc)
    return datetime.fromisoformat(text.replace("Z", "+00:00")).astimezone(timezone.utc)


def by_id(items, item_id, what):
    for item in items:
        if str(item["id"]) == str(item_id):
            return item
    raise ApiError(404, f"{what} {item_id} not found")


def page_of(items, q, size_key="pageSize"):
    page = int(q.get("page", 1))
    size = int(q.get(size_key, q.get("count", q.get("limit", len(items) or 1))))
    start = (page - 1) * size
    chunk = items[start:start + size]
    return {"page": page, "pageSize": size, "total": len(items), "isLastPage": start + size >= len(items), "items": chunk}


BUNDLE_KINDS = {"MOVIES": "movie", "CHANNELS": "channel", "TV_SHOWS": "tvshow"}


def purchase_state(user, kind, item):
    paid = bool(item.get("paid") or item.get("price"))
    mine = PURCHASED.get(user, set())
    # An item is bought on its own or with a bought bundle of its kind that holds it.
    bought = f"{kind}:{item['id']}" in mine or any(
        f"bundle:{b['id']}" in mine and BUNDLE_KINDS.get(b["type"]) == kind and item["id"] in b["itemIds"] for b in DATA["bundles"])
    return {"paid": paid, "purchased": bought, "canPlay": (not paid) or bought}


def with_state(user, kind, item):
    out = {k: v for k, v in item.items() if k not in ("seasons",)}
    out.update(purchase_state(user, kind, item))
    out["favorite"] = f"{kind}:{item['id']}" in FAVOURITES.get(user, set())
    return out


def stream_url(host, kind, item_id, user, item, extra=""):
    if item.get("blockedByAcl"):
        raise ApiError(403, "not available in this region")
    if not purchase_state(user, kind, item)["canPlay"]:
        raise ApiError(402, "not purchased")
    # A protected item's licence server is the stand-in's own /drm/license (on the address the call came to).
    drm = {"drmLicenseUrl": f"http://{host}{item['drmLicensePath']}", "drmType": item["drmType"]} if item.get("drmLicensePath") else {}
    return {"url": f"http://{host}{DATA['streamBaseUrl']}{kind}/{item_id}.wav{extra}", **drm}


def programmes(channel, day_from, day_to):
    """Expands the channel's daily schedule over [day_from, day_to)."""
    out = []
    day = day_from.replace(hour=0, minute=0, second=0, microsecond=0)
    while day < day_to:
        for p in DATA["epgDaily"].get(str(channel["id"]), []):
            h, m = map(int, p["start"].split(":"))
            start = day + timedelta(hours=h, minutes=m)
            end = start + timedelta(minutes=p["minutes"])
            if end > day_from and start < day_to:
                pid = int(day.strftime("%Y%m%d")) * 100 + p["id"]
                out.append({"id": pid, "channelId": channel["id"], "title": p["title"],
                            "start": iso(start), "end": iso(end),
                            "startSec": int(start.timestamp()), "endSec": int(end.timestamp())})
        day += timedelta(days=1)
    return out


def event_window(ev):
    start = STARTED + timedelta(minutes=ev["startMinutesFromServerStart"])
    return start, start + timedelta(minutes=ev["durationMinutes"])


def live_event_out(user, ev, now):
    start, end = event_window(ev)
    status = "LIVE" if start <= now < end else ("UPCOMING" if now < start else "FINISHED")
    out = with_state(user, "event", ev)
    out.update({"start": iso(start), "end": iso(end), "status": status})
    return out


def account_out(acc):
    return {k: acc.get(k) for k in ("subscriberId", "username", "firstName", "lastName", "email", "phoneNumber", "dateOfBirth", "registrationDate",
                                    "countryIso", "packageName", "activeProfileId")} | {
        "pin": acc.get("pin"), "toaAccepted": acc["username"] in ACCEPTED_TOA, "toaVersion": DATA["toa"]["version"]}


# ---- handlers: (user, query, body, host) -> data ----

def login(_u, _q, body, _h, client=None):
    code = (body.get("code") or "").strip()
    if code:
        # Link-code sign-in: the code shown for an account in its portal stands for username and password.
        acc = next((a for a in ACCOUNTS.values() if code in a.get("linkCodes", [])), None)
        if acc is None:
            raise ApiError(401, "wrong link code")
    else:
        acc = ACCOUNTS.get(body.get("username") or "")
        if acc is None or body.get("password") != acc["password"]:
            raise ApiError(401, "wrong username or password")
    token = secrets.token_hex(16)
    SESSIONS[token] = acc["username"]
    # The device's connection as the operator sees it: the address the request came from, the account's line.
    network = {"externalIp": client, **{k: acc.get(k) for k in ("isp", "location", "timezone")}}
    return {"token": token, "account": account_out(acc), "profiles": acc["profiles"], "features": DATA["features"], "network": network}


def logout(user, _q, _b, _h, token=None):
    for t, u in list(SESSIONS.items()):
        if u == user and t == token:
            del SESSIONS[t]
    return {"loggedOut": True}


def register_subscriber(_u, _q, body, _h):
    """A new account from the sign-up form: the email is its username; one profile named after the subscriber."""
    email = (body.get("email") or "").strip()
    password = body.get("password") or ""
    if "@" not in email or len(password) < 4:
        raise ApiError(400, "email and a password of 4 or more characters required")
    if email in ACCOUNTS:
        raise ApiError(409, "subscriber already registered")
    sid = max(a["subscriberId"] for a in ACCOUNTS.values()) + 1
    ACCOUNTS[email] = {"username": email, "password": password, "subscriberId": sid, "firstName": body.get("firstName"), "lastName": body.get("lastName"), "email": email,
                       "phoneNumber": body.get("phoneNumber"), "registrationDate": iso(datetime.now(timezone.utc)), "countryIso": "GB", "packageName": "Basic",
                       "activeProfileId": "p%d" % sid, "profiles": [{"id": "p%d" % sid, "name": body.get("firstName") or "Main", "kids": False}]}
    return account_out(ACCOUNTS[email])


def search(user, q, _b, _h):
    """Everything whose title holds the text (case-insensitive), by section."""
    text = (q.get("text") or "").strip().lower()
    if not text:
        raise ApiError(400, "search text required")
    now = datetime.now(timezone.utc)
    return {"channels": [with_state(user, "channel", c) for c in DATA["channels"] if text in c["name"].lower()],
            "movies": [with_state(user, "movie", m) for m in DATA["movies"] if text in m["title"].lower()],
            "tvShows": [with_state(user, "tvshow", s) for s in DATA["tvShows"] if text in s["title"].lower()],
            "liveEvents": [live_event_out(user, e, now) for e in DATA["liveEvents"] if text in e["title"].lower()]}


def main_screen_rows(_u, q, _b, _h):
    """The home rows in order, from the one after startCursorId (0: from the first), at most limit."""
    rows = DATA["mainScreenRows"]
    cursor = int(q.get("startCursorId", 0))
    if cursor:
        ids = [r["id"] for r in rows]
        rows = rows[ids.index(cursor) + 1:] if cursor in ids else []
    return rows[:int(q.get("limit", len(rows)))]


def create_profile(user, _q, body, _h):
    name = (body.get("name") or "").strip()
    if not name:
        raise ApiError(400, "profile name required")
    acc = ACCOUNTS[user]
    profile = {"id": "p" + secrets.token_hex(4), "name": name, "kids": bool(body.get("kids", False))}
    acc["profiles"].append(profile)
    return profile


def rename_profile(user, _q, body, _h, pid):
    profile = by_id(ACCOUNTS[user]["profiles"], pid, "profile")
    name = (body.get("name") or "").strip()
    if not name:
        raise ApiError(400, "profile name required")
    profile["name"] = name
    return profile


def delete_profile(user, _q, _b, _h, pid):
    acc = ACCOUNTS[user]
    profile = by_id(acc["profiles"], pid, "profile")
    if acc["activeProfileId"] == pid:
        raise ApiError(409, "active profile cannot be deleted")
    acc["profiles"].remove(profile)
    return {"deleted": pid}


def activate_profile(user, _q, _b, _h, pid):
    acc = ACCOUNTS[user]
    by_id(acc["profiles"], pid, "profile")
    acc["activeProfileId"] = pid
    return account_out(acc)


def change_password(user, _q, body, _h, token=None):
    acc = ACCOUNTS[user]
    if body.get("oldPassword") != acc["password"]:
        raise ApiError(403, "old password is wrong")
    new = body.get("newPassword") or ""
    if len(new) < 4 or new != body.get("newPasswordConfirmation", new):
        raise ApiError(400, "new password refused")
    acc["password"] = new
    if body.get("logoutOthers"):
        # The account's other devices are signed out; this one stays.
        for t in [t for t, u in SESSIONS.items() if u == user and t != token]:
            del SESSIONS[t]
            EVENTS.pop(t, None)
    return {"changed": True}


def change_username(user, _q, body, _h):
    acc = ACCOUNTS[user]
    if body.get("password") != acc["password"]:
        raise ApiError(403, "password is wrong")
    new = (body.get("username") or "").strip()
    if not new or new in ACCOUNTS:
        raise ApiError(409, "username refused")
    ACCOUNTS[new] = ACCOUNTS.pop(user)
    acc["username"] = new
    for t, u in SESSIONS.items():
        if u == user:
            SESSIONS[t] = new
    for store in (PURCHASED, FAVOURITES, WATCHED):
        if user in store:
            store[new] = store.pop(user)
    return account_out(acc)


def channels(user, q, _b, _h):
    items = DATA["channels"]
    if q.get("category"):
        wanted = {int(c) for c in q["category"].split(",")}
        items = [c for c in items if wanted & set(c["categoryIds"])]
    if q.get("ids"):
        wanted = {int(c) for c in q["ids"].split(",")}
        items = [c for c in items if c["id"] in wanted]
    out = [with_state(user, "channel", c) for c in items]
    if q.get("fav") == "true":
        out = [c for c in out if c["favorite"]]
    return {"channels": out}


def epg(_u, q, _b, _h):
    ids = {int(c) for c in q.get("channels", "").split(",") if c}
    start, end = parse_time(q["from"]), parse_time(q["to"])
    if end <= start:
        raise ApiError(400, "empty time range")
    return {str(c["id"]): programmes(c, start, end) for c in DATA["channels"] if not ids or c["id"] in ids}


def catchup_channels(u, _q, _b, _h):
    # A channel's recordings are bought with the channel.
    return [{"channelId": c["id"], "days": c["catchupDays"], **purchase_state(u, "channel", c)} for c in DATA["channels"] if c["catchup"]]


def catchup_programmes(_u, q, _b, _h, cid):
    ch = by_id(DATA["channels"], cid, "channel")
    if not ch["catchup"]:
        return []
    now = datetime.now(timezone.utc)
    since = now - timedelta(days=ch["catchupDays"])
    # Ended and started inside the window, as the recording's address asks.
    done = [p for p in programmes(ch, since, now) if parse_time(p["end"]) <= now and parse_time(p["start"]) >= since]
    done.reverse()
    return done[:int(q.get("pageSize", len(done)))]


def channel_url(user, q, _b, host, cid):
    ch = by_id(DATA["channels"], cid, "channel")
    start = int(q.get("startSec", 0))
    if start:
        now = time.time()
        if not ch["catchup"] or start > now or start < now - ch["catchupDays"] * 86400:
            raise ApiError(403, "outside the catch-up window")
    return stream_url(host, "channel", cid, user, ch, f"?start={start}" if start else "")


def catchup_url(user, q, _b, host, cid, pid):
    """The recording of one programme (id = day YYYYMMDD * 100 + daily slot), from its start plus
    the timeshift; only an ended programme inside the channel's catch-up window plays."""
    ch = by_id(DATA["channels"], cid, "channel")
    day = datetime.strptime(str(int(pid) // 100), "%Y%m%d").replace(tzinfo=timezone.utc)
    slot = by_id(DATA["epgDaily"].get(str(ch["id"]), []), int(pid) % 100, "programme")
    h, m = map(int, slot["start"].split(":"))
    start = day + timedelta(hours=h, minutes=m)
    now = datetime.now(timezone.utc)
    if not ch["catchup"] or start + timedelta(minutes=slot["minutes"]) > now or start < now - timedelta(days=ch["catchupDays"]):
        raise ApiError(403, "outside the catch-up window")
    at = int(start.timestamp()) + int(q.get("timeshift", 0))
    return stream_url(host, "channel", cid, user, ch, f"?start={at}")


def favourite(user, _q, body, _h, kind, item_id):
    key = f"{kind}:{item_id}"
    favs = FAVOURITES.setdefault(user, set())
    if body.get("favorite", True):
        favs.add(key)
    else:
        favs.discard(key)
    if kind == "movie" and body.get("watched") is not None:
        watched(user, None, {}, None, kind, item_id)
    return {"favorite": key in favs}


def watched(user, _q, _b, _h, kind, item_id):
    lst = WATCHED.setdefault(user, [])
    key = f"{kind}:{item_id}"
    if key in lst:
        lst.remove(key)
    lst.append(key)
    return {"watched": key}


def recently_watched(user, q, _b, _h, kind):
    ids = [int(k.split(":")[1]) for k in reversed(WATCHED.get(user, [])) if k.startswith(kind + ":")]
    table = {"channel": DATA["channels"], "movie": DATA["movies"], "tvshow": DATA["tvShows"]}[kind]
    return page_of([with_state(user, kind, by_id(table, i, kind)) for i in ids], q)


def library(user, q, _b, _h, kind):
    table = {"channel": DATA["channels"], "movie": DATA["movies"], "tvshow": DATA["tvShows"]}[kind]
    items = [with_state(user, kind, i) for i in table]
    if q.get("favorite") == "true":
        items = [i for i in items if i["favorite"]]
    if q.get("watched") == "true":
        seen = set(WATCHED.get(user, []))
        items = [i for i in items if f"{kind}:{i['id']}" in seen]
    return page_of(items, q)


def movies(user, q, _b, _h):
    items = DATA["movies"]
    if q.get("category"):
        items = [m for m in items if int(q["category"]) in m["categoryIds"]]
    if q.get("keyword"):
        items = [m for m in items if q["keyword"].lower() in m["title"].lower()]
    out = [with_state(user, "movie", m) for m in items]
    if q.get("fav") == "true":
        out = [m for m in out if m["favorite"]]
    return page_of(out, q)


def tvshows(user, q, _b, _h):
    items = DATA["tvShows"]
    if q.get("keyword"):
        items = [s for s in items if q["keyword"].lower() in s["title"].lower()]
    return page_of([with_state(user, "tvshow", s) for s in items], q)


def tvshow(user, _q, _b, _h, sid):
    show = by_id(DATA["tvShows"], sid, "tv show")
    out = with_state(user, "tvshow", show)
    out["seasons"] = [{"id": s["id"], "number": s["number"], "episodeCount": len(s["episodes"])} for s in show["seasons"]]
    return out


def season(_u, _q, _b, _h, sid, season_id):
    show = by_id(DATA["tvShows"], sid, "tv show")
    s = by_id(show["seasons"], season_id, "season")
    return {"id": s["id"], "tvShowId": show["id"], "number": s["number"],
            "episodes": [dict(e, seasonId=s["id"], tvShowId=show["id"]) for e in s["episodes"]]}


def episodes(_u, q, _b, _h, sid):
    show = by_id(DATA["tvShows"], sid, "tv show")
    eps = [dict(e, seasonId=s["id"], tvShowId=show["id"]) for s in show["seasons"] for e in s["episodes"]]
    return page_of(eps, q)


def trailer_url(_u, _q, _b, host, mid):
    """A trailer plays for everyone, paid movie or not."""
    if not by_id(DATA["movies"], mid, "movie").get("trailer"):
        raise ApiError(404, f"movie {mid} has no trailer")
    return {"url": f"http://{host}{DATA['streamBaseUrl']}trailer/{mid}.wav"}


def episode_url(user, _q, _b, host, sid, eid):
    show = by_id(DATA["tvShows"], sid, "tv show")
    ep = next((e for s in show["seasons"] for e in s["episodes"] if e["id"] == int(eid)), None)
    if ep is None:
        raise ApiError(404, f"episode {eid} not found")
    return stream_url(host, "tvshow", f"{sid}/{eid}", user, show)


def live_events(user, q, _b, _h):
    now = datetime.now(timezone.utc)
    items = [live_event_out(user, e, now) for e in DATA["liveEvents"]]
    if q.get("status"):
        items = [e for e in items if e["status"] == q["status"].upper()]
    if q.get("search"):
        items = [e for e in items if q["search"].lower() in e["title"].lower()]
    if q.get("fav") == "true":
        items = [e for e in items if e["favorite"]]
    return page_of(items, q)


def live_event_url(user, _q, _b, host, eid):
    ev = by_id(DATA["liveEvents"], eid, "live event")
    start, end = event_window(ev)
    if not start <= datetime.now(timezone.utc) < end:
        raise ApiError(403, "outside the event's time window")
    return stream_url(host, "event", eid, user, ev)


def bundle(_u, _q, _b, _h, bid):
    b = by_id(DATA["bundles"], bid, "bundle")
    return {k: b[k] for k in ("id", "type", "title")} | {"itemCount": len(b["itemIds"])}


def bundle_content(user, q, _b, _h, bid):
    b = by_id(DATA["bundles"], bid, "bundle")
    kind, table = {"MOVIES": ("movie", DATA["movies"]), "CHANNELS": ("channel", DATA["channels"]),
                   "TV_SHOWS": ("tvshow", DATA["tvShows"])}[b["type"]]
    items = [with_state(user, kind, by_id(table, i, kind)) for i in b["itemIds"]]
    cursor = int(q.get("startCursorId", 0))
    if cursor:
        items = [i for i in items if i["id"] > cursor]
    return page_of(items, q, "limit")


def partner_products(user, q, _b, _h):
    items = [with_state(user, "partner", p) for p in DATA["partnerProducts"]]
    if "offset" in q:
        # Everything from the offset on; the client cuts its own pages from it.
        offset = int(q["offset"])
        return {"offset": offset, "total": len(items), "isLastPage": True, "items": items[offset:]}
    return page_of(items, q, "count")


def statistics(user, _q, body, _h):
    STATISTICS.append({"user": user, "received": iso(datetime.now(timezone.utc)), "body": body})
    return {"stored": len(STATISTICS)}


def qr_login(user, _q, body, _h):
    qr = (body.get("qrHash") or "").strip()
    if not qr:
        raise ApiError(400, "qrHash required")
    if qr in QR_LOGINS:
        raise ApiError(409, "QR code already used")
    QR_LOGINS[qr] = user
    return {"signedIn": qr}


def test_purchase(_u, _q, body, _h):
    username, kind, item_id = body.get("username"), body.get("kind"), body.get("id")
    if username not in ACCOUNTS or kind not in ("channel", "movie", "tvshow", "event", "partner", "bundle"):
        raise ApiError(400, "username and kind (channel|movie|tvshow|event|partner|bundle) required")
    PURCHASED.setdefault(username, set()).add(f"{kind}:{item_id}")
    if kind == "partner":
        for token in [t for t, u in SESSIONS.items() if u == username]:
            EVENTS.setdefault(token, []).append({"type": "PARTNER_PRODUCT_PURCHASE_EVENT", "itemId": int(item_id)})
    return {"purchased": f"{kind}:{item_id}"}


def i18n(_u, _q, _b, _h, lang):
    if lang not in DATA["i18n"]:
        raise ApiError(404, f"language {lang} not found")
    return {"language": lang, "strings": DATA["i18n"][lang]}


def accept_toa(user, _q, _b, _h):
    ACCEPTED_TOA.add(user)
    return account_out(ACCOUNTS[user])


ORIGINAL_CHANNELS = copy.deepcopy(DATA["channels"])


def test_channel(_u, _q, body, _h):
    """Test-only edit of the channel list: a new update time for a channel, a new channel (copied
    from "copyOf" under a new id), a removal, or a reset to the shipped list. The sync on the app
    side then sees the change."""
    if body.get("reset"):
        DATA["channels"] = copy.deepcopy(ORIGINAL_CHANNELS)
        return {"channels": len(DATA["channels"])}
    cid = body.get("id")
    if body.get("delete"):
        DATA["channels"] = [c for c in DATA["channels"] if c["id"] != cid]
        return {"deleted": cid}
    if body.get("copyOf") is not None:
        ch = dict(by_id(DATA["channels"], body["copyOf"], "channel"), id=cid, number=max(c["number"] for c in DATA["channels"]) + 1)
        DATA["channels"].append(ch)
    else:
        ch = by_id(DATA["channels"], cid, "channel")
    ch["updated"] = body.get("updated", iso(datetime.now(timezone.utc)))
    return {"id": ch["id"], "updated": ch["updated"]}


def updated_times(_u, _q, _b, _h):
    return [{"id": c["id"], "updated": c["updated"]} for c in DATA["channels"]]


def session(user, _q, _b, _h):
    return account_out(ACCOUNTS[user])


OPEN = {"login", "features", "register", "health", "test_purchase", "test_statistics", "test_channel"}
ROUTES = [
    ("GET", r"/health", "health", lambda *a: {"up": True}),
    ("POST", r"/auth/login", "login", login),
    ("GET", r"/features", "features", lambda u, q, *a: {**DATA["providerFeatures"], **DATA["providerFeaturesByProvider"].get(q.get("appKey"), {})}),
    ("POST", r"/auth/logout", "logout", logout),
    ("POST", r"/subscribers", "register", register_subscriber),
    ("GET", r"/search", "search", search),
    ("GET", r"/main-screen/rows", "main_screen_rows", main_screen_rows),
    ("POST", r"/auth/(?:continue|refresh)", "session", session),
    ("GET", r"/account", "account", session),
    ("GET", r"/account/cart-token", "cart_token", lambda *a: {"token": secrets.token_hex(8)}),
    ("GET", r"/subscription", "subscription", lambda u, *a: {"packageName": ACCOUNTS[u]["packageName"], "active": True,
                                                           "maxQuality": ACCOUNTS[u].get("maxQuality"), "disableCastOption": False}),
    ("GET", r"/toa", "toa", lambda *a: DATA["toa"]),
    ("POST", r"/toa/accept", "accept_toa", accept_toa),
    ("POST", r"/account/password", "password", change_password),
    ("POST", r"/account/username", "username", change_username),
    ("GET", r"/profiles", "profiles", lambda u, *a: ACCOUNTS[u]["profiles"]),
    ("POST", r"/profiles", "create_profile", create_profile),
    ("PUT", r"/profiles/([\w-]+)", "rename_profile", rename_profile),
    ("DELETE", r"/profiles/([\w-]+)", "delete_profile", delete_profile),
    ("POST", r"/profiles/([\w-]+)/activate", "activate_profile", activate_profile),
    ("GET", r"/i18n/languages", "languages", lambda *a: sorted(DATA["i18n"])),
    ("GET", r"/i18n/(\w+)", "i18n", i18n),
    ("GET", r"/announcement", "announcement", lambda *a: DATA["announcement"]),
    ("GET", r"/banners", "banners", lambda *a: DATA["banners"]),
    ("GET", r"/tv/categories", "categories", lambda *a: DATA["categories"]),
    ("GET", r"/tv/channels", "channels", channels),
    ("GET", r"/tv/channels/updated", "updated", updated_times),
    ("GET", r"/tv/channels/(\d+)", "channel", lambda u, q, b, h, cid: with_state(u, "channel", by_id(DATA["channels"], cid, "channel"))),
    ("GET", r"/tv/channels/(\d+)/url", "channel_url", channel_url),
    ("GET", r"/epg", "epg", epg),
    ("GET", r"/featured/(\w+)", "featured", lambda u, q, b, h, name: {"channels": [with_state(u, "channel", c) for cid in DATA["featured"].get(name, []) for c in DATA["channels"] if c["id"] == cid]}),
    ("GET", r"/catchup/channels", "catchup_channels", catchup_channels),
    ("GET", r"/catchup/(\d+)/programmes", "catchup_programmes", catchup_programmes),
    ("GET", r"/catchup/(\d+)/programmes/(\d+)/url", "catchup_url", catchup_url),
    ("POST", r"/(channel|movie|tvshow|event)/(\d+)/favorite", "favourite", favourite),
    ("POST", r"/(channel|movie|tvshow)/(\d+)/watched", "watched", watched),
    ("GET", r"/(channel|movie|tvshow)/recent", "recent", recently_watched),
    ("GET", r"/library/(channel|movie|tvshow)", "library", library),
    ("GET", r"/movies/categories", "movie_categories", lambda *a: DATA["movieCategories"]),
    ("GET", r"/movies", "movies", movies),
    ("GET", r"/movies/(\d+)", "movie", lambda u, q, b, h, mid: with_state(u, "movie", by_id(DATA["movies"], mid, "movie"))),
    ("GET", r"/movies/(\d+)/url", "movie_url", lambda u, q, b, h, mid: stream_url(h, "movie", mid, u, by_id(DATA["movies"], mid, "movie"))),
    ("GET", r"/movies/(\d+)/trailer/url", "trailer_url", trailer_url),
    ("GET", r"/tvshows/categories", "tvshow_categories", lambda *a: DATA["tvShowCategories"]),
    ("GET", r"/tvshows", "tvshows", tvshows),
    ("GET", r"/tvshows/(\d+)", "tvshow", tvshow),
    ("GET", r"/tvshows/(\d+)/seasons/(\d+)", "season", season),
    ("GET", r"/tvshows/(\d+)/episodes", "episodes", episodes),
    ("GET", r"/tvshows/(\d+)/episodes/(\d+)/url", "episode_url", episode_url),
    ("GET", r"/live-events", "live_events", live_events),
    ("GET", r"/live-events/(\d+)", "live_event", lambda u, q, b, h, eid: live_event_out(u, by_id(DATA["liveEvents"], eid, "live event"), datetime.now(timezone.utc))),
    ("GET", r"/live-events/(\d+)/url", "live_event_url", live_event_url),
    ("GET", r"/bundles", "bundles", lambda u, q, b, h: page_of([with_state(u, "bundle", x) for x in DATA["bundles"]], q)),
    ("GET", r"/bundles/(\d+)", "bundle", bundle),
    ("GET", r"/bundles/(\d+)/content", "bundle_content", bundle_content),
    ("GET", r"/partners/products", "partner_products", partner_products),
    ("GET", r"/partners/products/(\d+)", "partner_product", lambda u, q, b, h, pid: with_state(u, "partner", by_id(DATA["partnerProducts"], pid, "partner product"))),
    ("POST", r"/qr/login", "qr_login", qr_login),
    ("POST", r"/statistics", "statistics", statistics),
    ("POST", r"/push/token", "push_token", lambda u, q, b, h: PUSH_TOKENS.__setitem__(u, b) or {"stored": True}),
    ("POST", r"/test/purchase", "test_purchase", test_purchase),
    ("POST", r"/test/channel", "test_channel", test_channel),
    ("GET", r"/test/statistics", "test_statistics", lambda *a: STATISTICS),
]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        if os.environ.get("BACKEND_LOG"):
            super().log_message(fmt, *args)

    def reply(self, code, payload):
        raw = json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def send_media(self):
        """Every stream is the same short progressive WAV the stand-in makes once: a 3-second 440 Hz tone, 8 kHz mono 16-bit."""
        global MEDIA
        if MEDIA is None:
            rate = 8000
            pcm = b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * 440 * i / rate))) for i in range(rate * 3))
            MEDIA = b"RIFF" + struct.pack("<I", 36 + len(pcm)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, rate, rate * 2, 2, 16) + b"data" + struct.pack("<I", len(pcm)) + pcm
        self.send_response(200)
        self.send_header("Content-Type", "audio/wav")
        self.send_header("Content-Length", str(len(MEDIA)))
        self.end_headers()
        self.wfile.write(MEDIA)

    def refuse_licence(self):
        """Stands in for the DRM licence server, which can't be had here: every licence request is refused."""
        self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.reply(403, {"error": "licence refused", "code": 403})

    def stream_events(self):
        """The session's server-sent events (text/event-stream), with a keep-alive comment each second."""
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ").strip()
        with LOCK:
            user = SESSIONS.get(token)
        if user is None:
            return self.reply(401, {"error": "session token required", "code": 401})
        self.close_connection = True
        self.send_response(200)
        self.send_header("Content-Type", "text/event-stream")
        self.send_header("Connection", "close")
        self.end_headers()
        try:
            while True:
                with LOCK:
                    pending = EVENTS.pop(token, [])
                for event in pending:
                    self.wfile.write(f"data: {json.dumps(event)}\n\n".encode())
                self.wfile.write(b": keep-alive\n\n")
                self.wfile.flush()
                time.sleep(0.2 if pending else 1)
        except (BrokenPipeError, ConnectionResetError):
            return

    def handle_any(self):
        url = urlparse(self.path)
        if self.command == "GET" and url.path.rstrip("/") == "/events":
            return self.stream_events()
        if self.command == "GET" and url.path.startswith(DATA["streamBaseUrl"]) and url.path.endswith(".wav"):
            return self.send_media()
        if url.path == "/drm/license":
            return self.refuse_licence()
        query = {k: v[-1] for k, v in parse_qs(url.query).items()}
        length = int(self.headers.get("Content-Length") or 0)
        try:
            body = json.loads(self.rfile.read(length) or b"{}") if length else {}
            if not isinstance(body, dict):
                body = {"items": body}
            for method, pattern, name, fn in ROUTES:
                m = re.fullmatch(pattern, url.path.rstrip("/") or "/")
                if m and method == self.command:
                    token = (self.headers.get("Authorization") or "").removeprefix("Bearer ").strip()
                    with LOCK:
                        user = SESSIONS.get(token)
                    if name not in OPEN and user is None:
                        raise ApiError(401, "session token required")
                    extra = {"token": token} if name in ("logout", "password") else {"client": self.client_address[0]} if name == "login" else {}
                    with LOCK:
                        data = fn(user, query, body, self.headers.get("Host", ""), *m.groups(), **extra)
                    return self.reply(200, {"data": data})
            raise ApiError(404, f"no route {self.command} {url.path}")
        except ApiError as e:
            self.reply(e.code, {"error": e.message, "code": e.code})
        except (ValueError, KeyError) as e:
            self.reply(400, {"error": f"bad request: {e}", "code": 400})

    do_GET = do_POST = do_PUT = do_DELETE = handle_any


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else int(os.environ.get("BACKEND_PORT", "8099"))
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"backend stand-in on http://127.0.0.1:{port}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
