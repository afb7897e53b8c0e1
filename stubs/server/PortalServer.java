/*
 * Stand-in for the portal server that the app posts to at "http://" + ErrorMessages.getPortalHost()
 * (login, accounts, enterprise list, chapter lists and online reading, downloads, bookmarks, notes,
 * cloud bookshelf, upgrade check, plugins, share links, boot logo, descriptions), and for its DRM
 * ticket endpoint <serverUrl>/drmc/ticket, which always refuses (401).
 * With the app's wap_host setting it also stands in for the hosts fixed in the code: /reader/portalapi
 * (same actions), plugin packages /r/f/cldl, the coin rain goldrain.jsp, the personal header personInfo_hyd.jsp,
 * the video play page video_play.jsp (its rstp_url is the stream ftl_video names) and the book description
 * page description.jsp (a WeChat share's text: the book's description).
 * It is not the real server: its accounts, enterprises, catalogs, books and chapters come from a small
 * data file, and what the app writes (bookmarks, notes, shelf backups, user info, registered
 * accounts) is kept in memory until the process ends. Billing answers unpaid: only free chapters are
 * served, every order gets the order-needed (2016) or balance-too-low (2053) result, and buying a
 * month ticket gets balance-too-low (7114).
 *
 * Protocol, as the app's code speaks it: the action is the request header "Action"; GET parameters
 * come in the query string, POST bodies are <Request><XxxReq>...</XxxReq></Request>. Answers carry the
 * header "result-code", a Content-Length and a gzip body <Response><XxxRsp>...</XxxRsp></Response>;
 * authenticate4 adds the header "tokenId". getPartContent, subscribeContent4 and getVerifications get
 * a plain multipart answer. Files under /files/ are served with Range requests.
 *
 * Start (JDK 17, no other library): java stubs/server/PortalServer.java <port> stubs/server/data.xml
 */

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PortalServer {

    // ---- data read from the data file ----
    static final class Account {
        String name, password, userId, msisdn, nickName, enterpriseId, payMsisdn = "";
        boolean experience;
        String question, answer;
        final Map<String, String> info = new LinkedHashMap<>();
        final List<Mark> marks = new ArrayList<>();
        final List<Note> notes = new ArrayList<>();
        final Map<String, List<String>> shelf = new HashMap<>();
        final Map<String, String> shelfTime = new HashMap<>();
    }

    static final class Chapter {
        String id, name, xhtml;
        boolean free;
    }

    static final class Book {
        String id, name, author, catalog, type, serial, price, description;
        final List<Chapter> chapters = new ArrayList<>();
        /** fascicles (volumes) of a comic: {id, name, size} */
        final List<String[]> fascicles = new ArrayList<>();

        boolean allFree() {
            for (Chapter c : chapters) {
                if (!c.free) {
                    return false;
                }
            }
            return true;
        }

        int indexOf(String chapterId) {
            for (int i = 0; i < chapters.size(); i++) {
                if (chapters.get(i).id.equals(chapterId)) {
                    return i;
                }
            }
            return -1;
        }
    }

    static final class Mark {
        String id, contentId, chapterId, position, type, time;
    }

    static final class Note {
        String id, contentId, chapterId, quote, noteContent, content, start, end, clientVerType, time;
    }

    static final class Session {
        Account account;
        String loginType;
    }

    static Element root;
    static File filesDir;
    static String clientId, clientVersion, secretKey, clientSalt, dataStamp;
    static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    static final Map<String, Book> books = new LinkedHashMap<>();
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    static final Map<String, Account> guests = new ConcurrentHashMap<>();
    static final Map<String, String> captchas = new ConcurrentHashMap<>();
    static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    static final java.util.Set<String> goldRainClaimed = ConcurrentHashMap.newKeySet();
    static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() / 1000);
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java PortalServer.java <port> <data.xml>");
            System.exit(2);
        }
        loadData(new File(args[1]));
        // It listens on the loopback address only, so a device reaches it only through a forwarded
        // port or a proxy on this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", PortalServer::serve);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("portal stand-in on http://127.0.0.1:" + args[0] + " with " + accounts.size()
                + " accounts and " + books.size() + " books");
    }

    static void loadData(File file) throws Exception {
        filesDir = new File(file.getAbsoluteFile().getParentFile(), "files");
        root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        dataStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(file.lastModified()));
        clientId = root.getAttribute("clientId");
        clientVersion = root.getAttribute("clientVersion");
        secretKey = root.getAttribute("secretKey");
        clientSalt = root.getAttribute("clientSalt");
        for (Element e : elements(root, "account")) {
            Account a = new Account();
            a.name = e.getAttribute("name");
            a.password = e.getAttribute("password");
            a.userId = e.getAttribute("userId");
            a.msisdn = e.getAttribute("msisdn");
            a.nickName = e.getAttribute("nickName");
            a.enterpriseId = e.getAttribute("enterpriseId");
            a.experience = "true".equals(e.getAttribute("experience"));
            if (e.hasAttribute("question")) {
                a.question = e.getAttribute("question");
                a.answer = e.getAttribute("answer");
            }
            a.info.put("nickName", a.nickName);
            a.info.put("visitCount", "0");
            accounts.put(a.name, a);
        }
        for (Element e : elements(root, "book")) {
            Book b = new Book();
            b.id = e.getAttribute("id");
            b.name = e.getAttribute("name");
            b.author = e.getAttribute("author");
            b.catalog = e.getAttribute("catalog");
            b.type = e.getAttribute("type");
            b.serial = e.getAttribute("serial");
            b.price = e.getAttribute("price");
            List<Element> d = elements(e, "description");
            b.description = d.isEmpty() ? "" : d.get(0).getTextContent().trim();
            for (Element ce : elements(e, "chapter")) {
                // count="N": N chapters numbered from 1, their id, name and text taking the number (%d)
                int count = ce.hasAttribute("count") ? Integer.parseInt(ce.getAttribute("count")) : 0;
                for (int n = count > 0 ? 1 : 0; n <= count; n++) {
                    Chapter c = new Chapter();
                    c.id = count > 0 ? String.format(ce.getAttribute("id"), n) : ce.getAttribute("id");
                    c.name = count > 0 ? String.format(ce.getAttribute("name"), n) : ce.getAttribute("name");
                    c.free = !"false".equals(ce.getAttribute("free"));
                    c.xhtml = count > 0 ? String.format(ce.getTextContent().trim(), n) : ce.getTextContent().trim();
                    b.chapters.add(c);
                }
            }
            for (Element fe : elements(e, "fascicle")) {
                b.fascicles.add(new String[] {fe.getAttribute("id"), fe.getAttribute("name"), fe.getAttribute("size")});
            }
            books.put(b.id, b);
        }
    }

    static List<Element> elements(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        NodeList nl = parent.getElementsByTagName(name);
        for (int i = 0; i < nl.getLength(); i++) {
            list.add((Element) nl.item(i));
        }
        return list;
    }

    // ---- one request ----
    static final class Req {
        String action, body = "", base;
        Headers h;
        final Map<String, String> q = new HashMap<>();
        Session session;

        /** first of the names found in the query string or the XML body */
        String p(String... names) {
            for (String n : names) {
                String v = q.get(n);
                if (v == null) {
                    v = tag(body, n);
                }
                if (v != null && !v.isEmpty() && !"null".equals(v)) {
                    return v;
                }
            }
            return null;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (Exception e) {
                return def;
            }
        }

        String header(String name) {
            String v = h.getFirst(name);
            return v == null ? "" : v;
        }

        Account user() {
            return session == null ? null : session.account;
        }
    }

    static final class Reply {
        String code = "0", xml, contentType = "application/xml";
        byte[] raw;
        int status = 200;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(String code, String xml) {
            this.code = code;
            this.xml = xml;
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req();
            r.h = ex.getRequestHeaders();
            r.action = r.h.getFirst("Action");
            r.base = "http://" + (r.h.getFirst("Host") == null ? "127.0.0.1" : r.h.getFirst("Host"));
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        r.q.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
            }
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/drmc/ticket")) {
                log(ex, "drm ticket refused");
                send(ex, 401, new byte[0], "text/plain", null);
            } else if (path.startsWith("/files/")) {
                download(ex, r, path.substring("/files/".length()));
            } else if (path.equals("/r/f/cldl") || path.equals("/iread/download")) {
                Matcher id = Pattern.compile("_(\\d{4})_").matcher(orDefault(r.p("clversion", "version"), ""));
                download(ex, r, "plugin/" + (id.find() ? id.group(1) : "") + ".zip");
            } else if (path.endsWith("/goldrain.jsp")) {
                sendPage(ex, "application/json", goldRain(r));
            } else if (path.endsWith("/video_play.jsp")) {
                sendPage(ex, "text/html", "{\"rstp_url\":\"" + orDefault(r.p("ftl_video"), "") + "\"}");
            } else if (path.endsWith("/personInfo_hyd.jsp")) {
                sendPage(ex, "text/html", "<html><head><title>个人信息</title></head><body>" + personInfo(r).replace("&", "&amp;")
                        .replace("<", "&lt;") + "</body></html>");
            } else if (path.endsWith("/description.jsp") && books.containsKey(orDefault(r.p("bid"), ""))) {
                // the book's description as JSON in the page's body, as the WeChat share reads it
                String d = books.get(r.p("bid")).description.replace("\\", "\\\\").replace("\"", "\\\"");
                sendPage(ex, "text/html", "<html><head><title>简介</title></head><body>" + ("{\"description\":\"" + d + "\"}")
                        .replace("&", "&amp;").replace("<", "&lt;") + "</body></html>");
            } else if (path.matches("/r/i/head/[^/]+\\.png")) {
                send(ex, 200, headImage(path.substring(10, path.length() - 4)), "image/png", null);
            } else if (r.action == null) {
                send(ex, 404, "no Action header".getBytes(StandardCharsets.UTF_8), "text/plain", null);
            } else {
                String token = r.h.getFirst("tokenId");
                r.session = token == null ? null : sessions.get(token);
                Reply reply = dispatch(r);
                // An action that the portal serves but dispatch does not handle gets a bare 404
                // here, with no result-code header.
                if (reply == null) {
                    log(ex, r.action + " -> not served");
                    send(ex, 404, new byte[0], "text/plain", null);
                    return;
                }
                log(ex, r.action + " -> " + reply.code);
                reply.headers.put("result-code", reply.code);
                if (reply.raw != null) {
                    send(ex, reply.status, reply.raw, reply.contentType, reply.headers);
                } else {
                    String xml = "<Response><" + rspName(r.action) + ">" + reply.xml + "</" + rspName(r.action)
                            + "></Response>";
                    send(ex, reply.status, gzip(xml.getBytes(StandardCharsets.UTF_8)), reply.contentType, reply.headers);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, new byte[0], "text/plain", null);
        } finally {
            ex.close();
        }
    }

    static String rspName(String action) {
        switch (action) {
            case "adapterTerminalMediaCapacity":
                return "MediaAdapterRsp";
            case "getClientDownloadEntryRecord":
                return "RecordRsp";
            default:
                return Character.toUpperCase(action.charAt(0)) + action.substring(1) + "Rsp";
        }
    }

    static Reply ok(String xml) {
        return new Reply("0", xml);
    }

    static Reply code(String code) {
        return new Reply(code, "");
    }

    /** actions whose answer depends on who is logged in answer 7071 (session expired) without a valid token */
    static final java.util.Set<String> NEEDS_SESSION = java.util.Set.of("getUserInfo", "modifyUserInfo",
            "addBookmark", "addUserBookmark", "addSystemBookmark", "batchAddSystemBookmark", "deleteBookmark",
            "batchDeleteBookmark", "deleteAllSystemBookmark", "getBookmark", "getSystemBookmark", "getUserBookmark",
            "addFavorite", "deleteFavorite", "addUserNotes", "updateUserNote", "deleteUserNote", "getUserNotes",
            "getContentNotes", "syncCloudBookShelf", "bakCloudBookShelf", "modifyPassword",
            "modifyPasswordByAccountName", "bindMsisdn", "bindPayMsisdn", "unbindPayMsisdn",
            "getClientDownloadEntryRecord");

    static Reply dispatch(Req r) throws Exception {
        if (NEEDS_SESSION.contains(r.action) && r.user() == null) {
            return code("7071");
        }
        switch (r.action) {
            // ---- login and accounts ----
            case "authenticate4": return authenticate(r);
            case "getToken": return ok(x("token", hex(8)));
            case "register": return register(r);
            case "getSMSVerifyCode": {
                String msisdn = r.p("payMsisdn", "msisdn");
                if (msisdn == null) {
                    msisdn = r.header("x-obletec-msisdn");
                }
                String smsCode = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(msisdn, smsCode);
                // The code goes only to this console and no SMS reaches the phone, so whoever
                // tests must read it here and type it into the app.
                System.out.println("SMS verify code for " + msisdn + ": " + smsCode);
                return ok("");
            }
            case "chkAccountInUse": return code(findAccount(r.p("accountName")) != null ? "7072" : "0");
            case "checkReaderUser": return checkReaderUser(r);
            case "getMySecurityQuestion": {
                Account a = findAccount(r.header("x-obletec-msisdn"));
                if (a == null) return code("2006");
                return a.question == null ? code("7155") : ok(x("question", a.question));
            }
            case "setMySecurityQuestion": {
                Account a = r.user() != null ? r.user() : findAccount(r.header("x-obletec-msisdn"));
                if (a == null || r.p("question") == null || r.p("answer") == null) return code("7120");
                a.question = r.p("question");
                a.answer = r.p("answer");
                return ok("");
            }
            case "validateMySecurityQuestion": {
                Account a = findAccount(r.header("x-obletec-msisdn"));
                if (a == null) return code("2006");
                boolean right = a.answer != null && a.answer.equals(r.p("answer"));
                return new Reply(right ? "0" : "7121", x("desc", right ? "验证成功" : "密保答案错误"));
            }
            case "resetPassword": {
                Account a = findAccount(r.header("x-obletec-msisdn"));
                if (a == null) return code("2006");
                String pwd = decryptPassword(r, r.p("newPassword", "password"));
                if (pwd == null) return code("2010");
                boolean checked = (a.answer != null && a.answer.equals(r.p("answer")))
                        || (r.p("verifyCode") != null && r.p("verifyCode").equals(smsCodes.get(a.msisdn)));
                if (!checked) return code("7119");
                a.password = pwd;
                return ok("");
            }
            case "modifyPassword":
            case "modifyPasswordByAccountName": {
                Account a = r.user();
                String oldPwd = decryptPassword(r, r.p("oldPassword"));
                String newPwd = decryptPassword(r, r.p("newPassword", "password"));
                // a wrong old password: 7074 for the store page's modifyPassword, 4016 for account security's
                if (r.p("oldPassword") != null && !java.util.Objects.equals(a.password, oldPwd)) return code("modifyPassword".equals(r.action) ? "7074" : "4016");
                if (newPwd == null || newPwd.length() < 6) return code("4017");
                if (newPwd.equals(a.password)) return code("4019");
                a.password = newPwd;
                return ok("");
            }
            case "bindMsisdn":
            case "bindPayMsisdn": {
                String msisdn = r.p("payMsisdn", "msisdn");
                if (msisdn == null || r.p("verifyCode") == null || !r.p("verifyCode").equals(smsCodes.get(msisdn))) {
                    return code("4006");
                }
                if ("bindMsisdn".equals(r.action)) r.user().msisdn = msisdn; else r.user().payMsisdn = msisdn;
                return ok("");
            }
            case "unbindPayMsisdn":
                r.user().payMsisdn = "";
                return ok("");
            case "getUserInfo": return userInfo(r.user());
            case "modifyUserInfo": {
                List<String> params = tags(r.body, "Parameter");
                for (String param : params) {
                    String name = tag(param, "name");
                    if (name != null) r.user().info.put(name, tag(param, "value") == null ? "" : tag(param, "value"));
                }
                return ok("");
            }
            case "getEnterpriseByClient": {
                StringBuilder sb = new StringBuilder("<EnterpriseList>");
                for (Element e : elements(root, "enterprise")) {
                    sb.append("<EnterpriseInfo>").append(x("enterpriseId", e.getAttribute("id")))
                            .append(x("enterpriseName", e.getAttribute("name")))
                            .append(x("supportUnityCertificate", e.getAttribute("supportUnityCertificate")))
                            .append("</EnterpriseInfo>");
                }
                return ok(sb.append("</EnterpriseList>").toString());
            }
            case "getExperienceAccountInfo": {
                for (Account a : accounts.values()) {
                    if (a.experience) {
                        return ok(x("accountName", a.name) + x("password", a.password) + x("enterpriseId", a.enterpriseId)
                                + x("enterpriseName", enterpriseName(a.enterpriseId)));
                    }
                }
                return code("2006");
            }
            case "checkUpdate": { // 7016: the client's version is already the newest
                String info = clientInfo(r, false);
                return info.isEmpty() ? code("7016") : ok(info);
            }
            case "downloadContentAck":
                System.out.println("download ack for " + r.p("contentId") + ": size " + r.p("size"));
            // These actions are answered 0 and their data is dropped. No feedback, comment, vote
            // or recommendation is stored, so no later action returns it.
            case "smsLoginInfoAck":
            case "installSoftAck":
            case "saveAOIToken":
            case "feedback":
            case "feedbackShare":
            case "feedbackReccommend":
            case "submitComment":
            case "addPhbComment":
            case "submitVote":
            case "markContent":
            case "shareContentWibo":
            case "bindWeibo":
            case "recommendedContent":
            case "recommendedService":
            case "addInvokeMiguReaderParameter":
                return ok("");
            case "uploadTerminalInfo": return ok(x("lastImei", r.p("imei")));

            // ---- catalog and reading ----
            case "getChapterList": return chapterList(r);
            case "getContentInfo":
            case "bookUpdate": {
                Book b = books.get(r.p("contentId"));
                if (b == null) return code("2023");
                Chapter last = b.chapters.get(b.chapters.size() - 1);
                return ok("<ContentInfo>" + x("contentId", b.id) + x("contentName", b.name) + x("authorName", b.author)
                        + x("bigLogo", "") + x("catalogName", catalogName(b.catalog)) + x("description", b.description)
                        + x("chapterId", last.id) + x("chapterName", last.name) + x("note", b.serial) + "</ContentInfo>");
            }
            case "getFascicleList": {
                Book b = books.get(r.p("contentId"));
                if (b == null) return code("2023");
                List<String[]> shown = page(b.fascicles, r.i("start", 1), r.i("count", Integer.MAX_VALUE));
                StringBuilder sb = new StringBuilder(x("totalRecordCount", shown.size()) + "<FascicleInfoList>");
                for (String[] f : shown) {
                    sb.append("<FascicleInfo>").append(x("fascicleID", f[0])).append(x("fascicleName", f[1]))
                            .append(x("productID", f[0])).append(x("feeDescription", b.allFree() ? "免费" : price(b)))
                            .append(x("isOrdered", String.valueOf(b.allFree()))).append(x("mebSize", f[2]))
                            .append("</FascicleInfo>");
                }
                return ok(sb.append("</FascicleInfoList>").toString());
            }
            case "getChapterInfo2":
            case "getReloadChapterInfo": return chapterContent(r);
            case "getChapterInfo": return chapterInfo(r);
            case "getPartContent": {
                Book mag = books.get(r.p("contentId"));
                if (mag != null && "3".equals(mag.type)) { // a magazine comes whole: its info, then its file
                    if (!mag.allFree()) return multipart("2016", wrap(r.action, productInfo(mag, null)), null);
                    return multipart("0", wrap(r.action, "<ChapterInfo>" + x("chapterId", mag.id) + x("contentId", mag.id)
                            + x("chapterName", mag.name) + x("productId", mag.id) + x("chargeMode", "0") + "</ChapterInfo>"),
                            fileBytes(mag.id + ".txt"), "application/octet-stream");
                }
                Reply inner = chapterInfo(r);
                return multipart(inner.code, wrap(r.action, inner.xml), null);
            }
            case "getContentProductInfo": {
                Book b = books.get(r.p("contentId"));
                return b == null ? code("2023") : ok(productInfo(b, r.p("chapterId")));
            }
            case "getNewsCatalogIdList": {
                StringBuilder sb = new StringBuilder("<CatalogList>");
                for (Element e : elements(root, "catalog")) {
                    if ("2".equals(e.getAttribute("type"))) {
                        sb.append("<Catalog>").append(x("catalogType", e.getAttribute("type")))
                                .append(x("catalogName", e.getAttribute("name"))).append(x("catalogId", e.getAttribute("id")))
                                .append(x("channelId", e.getAttribute("channel"))).append("</Catalog>");
                    }
                }
                return ok(sb.append("</CatalogList>").toString());
            }

            // ---- billing: always unpaid ----
            case "subscribeContent2": {
                Book b = books.get(r.p("contentId"));
                int idx = b == null ? -1 : b.indexOf(r.p("chapterId"));
                if (idx >= 0 && b.chapters.get(idx).free) {
                    return chapterContent(r);
                }
                return code("2053");
            }
            case "subscribeContent":
            case "subscribeCatalog":
            case "subscribeFascicle":
            case "batchSubscribeChapter":
            case "batchSubscribeFascicle":
            case "presentBook":
                return code("2053");
            case "subscribeContent4": return multipart("2053", wrap(r.action, ""), null);
            case "submitMonthlyTicket": {
                Book b = books.get(r.p("contentId"));
                if (b == null) return code("2023");
                // type 2 buys the ticket: billing answers unpaid, the balance (getUserTicketInfo) being 0
                if ("2".equals(r.p("type"))) return code("7114");
                return new Reply("7107", x("contentId", b.id) + x("monthlyTicketValue", "0") + x("rankValue", "0")
                        + x("ticketCode", "MT" + b.id) + x("ticketName", "月票") + x("ticketTitle", b.name)
                        + x("ticketMessage", "月票余额不足，请先购买月票") + x("priceDesc", "2元/张")
                        + x("bookFileName", b.name) + x("bookAuthor", b.author));
            }
            case "getUserTicketInfo": return ok(x("balance", "0"));
            case "getVerifications": return captcha(r);
            case "getPresentBookInfo": {
                Book b = books.get(r.p("contentId"));
                return b == null ? code("2023") : ok("<ContentInfo>" + x("contentName", b.name) + x("authorName", b.author)
                        + x("price", price(b)) + "</ContentInfo>");
            }

            // ---- downloads ----
            case "downloadContent": {
                Book b = books.get(r.p("contentId"));
                if (b == null) return code("2023");
                String chapterId = r.p("chapterId");
                if (chapterId != null) {
                    int idx = b.indexOf(chapterId);
                    if (idx < 0) return code("2049");
                    if (!b.chapters.get(idx).free) return new Reply("2016", productInfo(b, chapterId));
                    return ok(downloadInfo(r, b, b.chapters.get(idx)));
                }
                if (!b.allFree()) return new Reply("2016", productInfo(b, null));
                return ok(downloadInfo(r, b, null));
            }
            case "batchDownloadChapter": {
                Book b = books.get(r.p("bookId", "contentId"));
                if (b == null) return code("2023");
                StringBuilder sb = new StringBuilder("<DownloadInfoList>");
                for (String chapterId : tags(r.body, "chapterId")) {
                    int idx = b.indexOf(chapterId);
                    if (idx < 0) return code("2049");
                    if (!b.chapters.get(idx).free) return new Reply("2016", productInfo(b, chapterId));
                    sb.append(downloadInfo(r, b, b.chapters.get(idx)));
                }
                return ok(sb.append("</DownloadInfoList>").toString());
            }
            case "batchDownloadFascicle": {
                Book b = books.get(r.p("contentId"));
                if (b == null) return code("2023");
                if (!b.allFree()) return new Reply("2016", productInfo(b, null));
                StringBuilder sb = new StringBuilder("<DownloadInfoList>");
                for (String[] f : b.fascicles) { // one downloadInfo per fascicle, its file /files/<bookId>/<fascicleId>.txt
                    String name = b.id + "/" + f[0] + ".txt";
                    sb.append("<DownloadInfo>").append(x("fascicleId", f[0])).append(x("fascicleName", f[1]))
                            .append(x("downloadUrl", r.base + "/files/" + name)).append(x("size", fileBytes(name).length))
                            .append(x("contentId", b.id)).append(x("contentType", b.type))
                            .append(x("transactionId", ids.incrementAndGet())).append("</DownloadInfo>");
                }
                return ok(sb.append("</DownloadInfoList>").toString());
            }

            // ---- bookmarks and favourites ----
            case "addBookmark":
            case "addUserBookmark":
            case "addSystemBookmark": {
                String type = "addSystemBookmark".equals(r.action) ? "1"
                        : "addUserBookmark".equals(r.action) ? "0" : orDefault(r.p("bookmarkType"), "0");
                Mark m = addMark(r.user(), r.p("contentID", "contentId"), r.p("chapterID", "chapterId"),
                        orDefault(r.p("position"), "0"), type);
                if (m == null) return code("3124");
                return ok(x("bookmarkID", m.id));
            }
            case "batchAddSystemBookmark": {
                for (String bm : tags(r.body, "Bookmark")) {
                    addMark(r.user(), tag(bm, "contentID"), tag(bm, "chapterID"), orDefault(tag(bm, "position"), "0"), "1");
                }
                return ok("");
            }
            case "addFavorite": {
                Mark m = addMark(r.user(), r.p("contentId", "contentID"), "", "0", "3");
                return m == null ? code("3124") : ok(x("bookmarkID", m.id));
            }
            case "deleteFavorite": {
                String contentId = r.p("contentID", "contentId");
                synchronized (r.user()) {
                    r.user().marks.removeIf(m -> "3".equals(m.type) && m.contentId.equals(contentId));
                }
                return ok("");
            }
            case "deleteBookmark":
            case "batchDeleteBookmark": {
                List<String> del = tags(r.body, "bookmarkId");
                if (r.p("bookmarkIds") != null) del.addAll(List.of(r.p("bookmarkIds").split(",")));
                synchronized (r.user()) {
                    r.user().marks.removeIf(m -> del.contains(m.id));
                }
                return ok("");
            }
            case "deleteAllSystemBookmark":
                synchronized (r.user()) {
                    r.user().marks.removeIf(m -> "1".equals(m.type));
                }
                return ok("");
            case "getBookmark": return bookmarks(r, r.p("bookmarkType"), r.p("contentId"));
            case "getSystemBookmark": return bookmarks(r, "1", r.p("contentId"));
            case "getUserBookmark": return bookmarks(r, orDefault(r.p("markType"), "0"), r.p("contentId"));

            // ---- notes ----
            case "addUserNotes":
            case "updateUserNote": {
                Note n = null;
                synchronized (r.user()) {
                    if ("updateUserNote".equals(r.action)) {
                        for (Note old : r.user().notes) {
                            if (old.id.equals(r.p("noteId"))) n = old;
                        }
                        if (n == null) return code("2023");
                    } else {
                        n = new Note();
                        n.id = String.valueOf(ids.incrementAndGet());
                        r.user().notes.add(n);
                    }
                    n.contentId = r.p("contentId");
                    n.chapterId = r.p("chapterId");
                    n.quote = orDefault(r.p("quote"), "");
                    n.noteContent = orDefault(r.p("noteContent"), "");
                    n.content = orDefault(r.p("content"), "");
                    n.start = orDefault(r.p("startPosition"), "0");
                    n.end = orDefault(r.p("endPosition"), "0");
                    n.clientVerType = orDefault(r.p("clientVerType"), "");
                    n.time = now();
                }
                return ok(x("noteId", n.id));
            }
            case "deleteUserNote": {
                // type 1 clears all the user's notes, 2 deletes the book contentId's notes, 3 the one note noteId
                String type = r.p("type");
                String noteId = r.p("noteId");
                String contentId = r.p("contentId");
                synchronized (r.user()) {
                    r.user().notes.removeIf(n -> "1".equals(type) || "2".equals(type) && n.contentId != null && n.contentId.equals(contentId)
                            || "3".equals(type) && n.id.equals(noteId));
                }
                return ok("");
            }
            case "getUserNotes": return userNotes(r);
            case "getContentNotes": {
                StringBuilder sb = new StringBuilder();
                int total = 0;
                synchronized (r.user()) {
                    List<Note> list = new ArrayList<>();
                    for (Note n : r.user().notes) {
                        if (n.contentId != null && n.contentId.equals(r.p("contentId"))) list.add(n);
                    }
                    total = list.size();
                    for (Note n : page(list, r.i("start", 1), r.i("count", Integer.MAX_VALUE))) sb.append(noteXml(n));
                }
                return ok(x("totalCount", total) + "<NoteInfoList>" + sb + "</NoteInfoList>");
            }

            // ---- cloud bookshelf ----
            case "bakCloudBookShelf": {
                String kind = orDefault(r.p("onlineOrdownload"), "0");
                String time = orDefault(r.p("uploadTime"), "");
                synchronized (r.user()) {
                    List<String> items = r.user().shelf.get(kind);
                    if (items == null || !time.equals(r.user().shelfTime.get(kind))) {
                        items = new ArrayList<>();
                        r.user().shelf.put(kind, items);
                        r.user().shelfTime.put(kind, time);
                    }
                    items.addAll(tags(tag(r.body, "ContentInfoList") == null ? "" : tag(r.body, "ContentInfoList"), "ContentInfo"));
                }
                return ok("");
            }
            case "syncCloudBookShelf": {
                String kind = orDefault(r.p("onlineOrdownload"), "0");
                StringBuilder sb = new StringBuilder();
                int total;
                synchronized (r.user()) {
                    List<String> items = r.user().shelf.getOrDefault(kind, new ArrayList<>());
                    total = items.size();
                    for (String item : page(items, r.i("start", 1), r.i("count", Integer.MAX_VALUE))) {
                        sb.append("<ContentInfo>").append(item).append("</ContentInfo>");
                    }
                }
                return ok(x("onlineOrdownload", kind) + x("totalRecordCount", total) + "<ContentInfoList>" + sb
                        + "</ContentInfoList>");
            }
            case "getClientDownloadEntryRecord": {
                Mark last = null;
                synchronized (r.user()) {
                    for (Mark m : r.user().marks) {
                        if ("1".equals(m.type) && books.containsKey(m.contentId)) last = m;
                    }
                }
                if (last == null) return ok("");
                Book b = books.get(last.contentId);
                return ok(x("contentID", b.id) + x("contentName", b.name) + x("authorName", b.author) + x("smallLogo", "")
                        + x("bigLogo", "") + x("chargeMode", b.allFree() ? "0" : "1") + x("isSerial", b.serial)
                        + x("fasciculeStatus", "0") + x("recordType", "1") + x("firstChapterId", b.chapters.get(0).id));
            }

            // ---- client configuration ----
            case "getDescriptions": {
                List<String> keys = tags(r.body, "key");
                StringBuilder sb = new StringBuilder("<DescriptionList>");
                for (Element e : elements(root, "description")) {
                    if (keys.isEmpty() || keys.contains(e.getAttribute("key"))) {
                        sb.append("<Description>").append(x("key", e.getAttribute("key")))
                                .append(x("value", e.getAttribute("value"))).append("</Description>");
                    }
                }
                return ok(sb.append("</DescriptionList>").toString());
            }
            case "getClientBootLogo": {
                // the logo of the enterprise in x-enterprise-Id (a bootLogo without enterprise: none chosen)
                List<Element> logos = elements(root, "bootLogo");
                logos.removeIf(l -> !l.getAttribute("enterprise").equals(r.header("x-enterprise-Id")));
                if (logos.isEmpty()) return ok("");
                Element e = logos.get(0);
                String logoUrl = e.getAttribute("url");
                return ok(x("bootLogoName", e.getAttribute("name")) + x("bootLogoUrl", logoUrl.startsWith("/") ? r.base + logoUrl : logoUrl)
                        + x("createTime", e.getAttribute("createTime")));
            }
            case "getPluginList": {
                StringBuilder sb = new StringBuilder("<PluginInfoList>");
                for (Element e : elements(root, "plugin")) {
                    sb.append("<PluginInfo>").append(x("pluginId", e.getAttribute("id"))).append(x("name", e.getAttribute("name")))
                            .append(x("version", e.getAttribute("version"))).append(x("packageName", e.getAttribute("packageName")))
                            .append("</PluginInfo>");
                }
                return ok(sb.append("</PluginInfoList>").toString());
            }
            case "adapterTerminalMediaCapacity": return ok("<mediaUrlList></mediaUrlList>");
            case "getShareLink": {
                String transId = String.valueOf(ids.incrementAndGet());
                String bid = orDefault(r.p("bid"), "");
                Book b = books.get(bid);
                return ok(x("shareUrl", r.base + "/share/" + transId) + "<recommendTrand>" + x("transId", transId)
                        + x("recommender", r.user() == null ? "" : r.user().name) + x("recommended", "")
                        + x("recommendTime", now()) + x("recommendType", orDefault(r.p("type"), "1"))
                        + x("recommendWay", orDefault(r.p("shareType"), "1")) + x("status", "0") + x("portalType", "4")
                        + x("contentId", bid) + x("catalogId", b == null ? "" : b.catalog) + "</recommendTrand>");
            }
            default:
                return null;
        }
    }

    // ---- login ----
    static Reply authenticate(Req r) {
        String loginType = r.header("x-obletec-login-type");
        Account a;
        if ("4".equals(loginType)) {
            String guestId = r.header("x-obletec-msisdn");
            if (guestId.isEmpty() || "null".equals(guestId)) {
                guestId = "guest" + ids.incrementAndGet();
            }
            a = guests.computeIfAbsent(guestId, id -> {
                Account g = new Account();
                g.name = id;
                g.userId = "00001";
                g.msisdn = id;
                g.nickName = "游客";
                g.enterpriseId = "";
                g.info.put("nickName", g.nickName);
                g.info.put("visitCount", "0");
                return g;
            });
        } else if ("3".equals(loginType)) {
            a = findAccount(r.header("x-obletec-msisdn"));
            String pwd = decryptPassword(r, r.p("password"));
            if (a == null || pwd == null) {
                return code("2010");
            }
            if (a.password.isEmpty()) {
                return code("7073"); // the account has no password yet: the app offers registration
            }
            String inner = pwd.equals(a.password) ? pwd : decrypt(pwd, md5(secretKey));
            if (!a.password.equals(inner)) {
                return code("2010");
            }
        } else if ("1".equals(loginType)) {
            return code("6000"); // no gateway here to tell the number
        } else if ("5".equals(loginType)) {
            return code("9011"); // no third-party platform here to check its token
        } else {
            return code("7087"); // SMS sign-in needs the operator's SMS gateway
        }
        Session s = new Session();
        s.account = a;
        s.loginType = loginType;
        String token = hex(16);
        // Sessions are never removed, so a token stays valid until the process ends. 7071 comes
        // only for a token this process did not issue, never from a session timing out.
        sessions.put(token, s);
        synchronized (a) {
            int visits = Integer.parseInt(a.info.getOrDefault("visitCount", "0")) + 1;
            a.info.put("visitCount", String.valueOf(visits));
        }
        StringBuilder sb = new StringBuilder();
        sb.append(clientInfo(r, false));
        sb.append("<UserInfo>").append(x("userID", a.userId)).append(x("changePasswordFlag", "0"))
                .append(x("pageID", "48")).append(x("msisdn", a.msisdn)).append(x("carrier", "0"))
                .append(x("nickName", a.nickName)).append(x("accountName", a.name))
                .append(x("paymsisdn", a.payMsisdn)).append(x("bindMobile", a.msisdn)).append("</UserInfo>");
        sb.append("<WelcomeInfo>").append(x("ticketInfo", "0")).append(x("purchaseTicket", "0")).append("</WelcomeInfo>");
        if (!"false".equals(r.p("cataloglist"))) {
            sb.append("<GetCatalogList>").append(x("timestamp", dataStamp))
                    .append(x("channelID", "48")).append("<CatalogList>");
            for (Element e : elements(root, "catalog")) {
                sb.append("<CatalogInfo>").append(x("catalogID", e.getAttribute("id"))).append(x("catalogName", e.getAttribute("name")))
                        .append(x("catalogType", e.getAttribute("type"))).append(x("isRecommend", "0"))
                        .append(x("image", "")).append(x("hasChildCatalog", "0")).append(x("catalogUrl", ""))
                        .append("</CatalogInfo>");
            }
            sb.append("</CatalogList></GetCatalogList>");
        }
        sb.append("<PageList>").append(x("pageID", "48")).append(x("pageName", "书城")).append("</PageList>");
        sb.append(x("isFirstOrder", "false"));
        Reply reply = ok(sb.toString());
        reply.headers.put("tokenId", token);
        if ("4".equals(loginType)) {
            reply.headers.put("visitorMsisdn", a.msisdn);
        }
        return reply;
    }

    /** user name (URL-encoded in the msisdn header) with the captcha, or phone number with the SMS code */
    static Reply register(Req r) {
        String name = decode(r.header("x-obletec-msisdn"));
        String pwd = decryptPassword(r, r.p("password"));
        if (!name.matches("\\S{4,30}") || pwd == null) {
            return code("2010");
        }
        String verifyCode = orDefault(r.p("verifyCode"), "");
        String captcha = captchas.remove(r.header("ClientHash"));
        if (!verifyCode.equalsIgnoreCase(String.valueOf(captcha)) && !verifyCode.equals(smsCodes.get(name))) {
            return code("7119");
        }
        Account known = findAccount(name);
        if (known != null && known.password.isEmpty()) {
            known.password = pwd; // an account without a password gets the registered one
            return ok("");
        }
        Account a = new Account();
        a.name = name;
        a.password = pwd;
        a.userId = String.valueOf(ids.incrementAndGet());
        a.msisdn = name.matches("1\\d{10}") ? name : "";
        a.nickName = name;
        a.enterpriseId = "";
        a.info.put("nickName", name);
        a.info.put("visitCount", "0");
        return accounts.putIfAbsent(name, a) == null ? ok("") : code("7072");
    }

    static Reply checkReaderUser(Req r) {
        StringBuilder known = new StringBuilder("<msisdnList>");
        StringBuilder users = new StringBuilder("<ReaderUserList>");
        List<String> numbers = tags(r.body, "string");
        if (numbers.isEmpty() && r.p("msisdn") != null) numbers.add(r.p("msisdn"));
        for (String n : numbers) {
            Account a = findAccount(n);
            String status = !n.matches("\\d{11}") ? "-1" : a == null || a.password.isEmpty() ? "0" : "1";
            if (a != null) known.append(x("string", n));
            users.append("<ReaderUser>").append(x("msisdn", n)).append(x("status", status)).append("</ReaderUser>");
        }
        return ok(known.append("</msisdnList>").toString() + users.append("</ReaderUserList>"));
    }

    static Account findAccount(String nameOrMsisdn) {
        if (nameOrMsisdn == null || nameOrMsisdn.isEmpty()) {
            return null;
        }
        Account a = accounts.get(nameOrMsisdn);
        if (a == null) {
            for (Account b : accounts.values()) {
                if (nameOrMsisdn.equals(b.msisdn)) return b;
            }
        }
        return a;
    }

    /** the password the app encrypted with LoginModel.hashPassword (or hashClientPassword), or null */
    static String decryptPassword(Req r, String encrypted) {
        if (encrypted == null) {
            return null;
        }
        String agent = r.header("Client-Agent");
        String first = agent.split("/")[0];
        int v = first.lastIndexOf("_V");
        List<String> versions = new ArrayList<>();
        if (v >= 0) versions.add(first.substring(v + 2));
        versions.add(clientVersion);
        for (String version : versions) {
            String plain = decrypt(encrypted, md5(version + clientId));
            if (plain != null) return plain;
        }
        return decrypt(encrypted, md5(clientSalt + clientId));
    }

    static String decrypt(String base64, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String clientInfo(Req r, boolean always) {
        Element c = elements(root, "client").get(0);
        String agent = r.header("Client-Agent").split("/")[0];
        int v = agent.lastIndexOf("_V");
        String version = v >= 0 ? agent.substring(v + 2) : clientVersion;
        if (!always && compareVersions(c.getAttribute("updateVersion"), version) <= 0) {
            return "";
        }
        String url = c.getAttribute("updateURL");
        return "<ClientInfo>" + x("updateVersion", c.getAttribute("updateVersion"))
                + x("updateURL", url.startsWith("/") ? r.base + url : url) + x("mustUpdate", c.getAttribute("mustUpdate"))
                + x("updateMessage", c.getAttribute("updateMessage")) + "</ClientInfo>";
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static Reply userInfo(Account a) {
        StringBuilder sb = new StringBuilder("<UserInfo><ParameterList>");
        synchronized (a) {
            Map<String, String> all = new LinkedHashMap<>(a.info);
            all.put("userId", a.userId);
            all.put("accountName", a.name);
            all.put("msisdn", a.msisdn);
            for (Map.Entry<String, String> e : all.entrySet()) {
                if (e.getValue() != null && !e.getValue().isEmpty()) {
                    sb.append("<Parameter>").append(x("name", e.getKey())).append(x("value", e.getValue())).append("</Parameter>");
                }
            }
        }
        return ok(sb.append("</ParameterList></UserInfo>").toString());
    }

    // ---- books ----
    static Reply chapterList(Req r) {
        Book b = books.get(r.p("contentId"));
        if (b == null) return code("2023");
        Chapter last = b.chapters.get(b.chapters.size() - 1);
        StringBuilder sb = new StringBuilder();
        sb.append(x("contentName", b.name)).append(x("authorName", b.author)).append(x("bigLogo", ""))
                .append(x("totalRecordCount", b.chapters.size())).append(x("downloadRecordCount", b.chapters.size()));
        sb.append("<LastestChapter>").append(x("chapterId", last.id)).append(x("chapterName", last.name))
                .append(x("volumnName", last.free ? "0" : price(b))).append(x("chapterSize", now()))
                .append(x("updateTime", b.id)).append("</LastestChapter>");
        sb.append("<VolumnInfoList><VolumnInfo>").append(x("volumnName", "正文")).append("<ChapterInfoList>");
        for (Chapter c : page(b.chapters, r.i("start", 1), r.i("count", Integer.MAX_VALUE))) {
            sb.append("<ChapterInfo>").append(x("chapterID", c.id)).append(x("chapterName", c.name)).append(x("type", "1"))
                    .append("</ChapterInfo>");
        }
        sb.append("</ChapterInfoList></VolumnInfo></VolumnInfoList>");
        return ok(sb.toString());
    }

    /** getChapterInfo2, getReloadChapterInfo and subscribeContent2: the chapter asked for and its neighbours */
    static Reply chapterContent(Req r) {
        Book b = books.get(r.p("contentId"));
        if (b == null) return code("2023");
        String chapterId = r.p("chapterId");
        int idx = chapterId == null ? 0 : b.indexOf(chapterId);
        if (idx < 0) return code("2049");
        Chapter c = b.chapters.get(idx);
        if (!c.free) return new Reply("2016", productInfo(b, c.id));
        StringBuilder sb = new StringBuilder();
        sb.append(x("chapterId", c.id)).append(x("chapterName", c.name)).append(x("fascicleId", ""));
        neighbour(sb, "prev", b, idx - 1);
        neighbour(sb, "next", b, idx + 1);
        sb.append(x("chargeMode", b.allFree() ? "0" : "1")).append(x("chargeFlag", "0"))
                .append(x("isFinished", "1".equals(b.serial) ? "0" : "1")).append(x("isMixed", "0"))
                .append(x("orderNum", idx + 1)).append(x("contentType", b.type))
                // level 2: the chapter's text holds its own heading, so the reader adds no title to it
                .append(x("titleLevel", c.xhtml.matches("(?s).*<h[1-6][ >].*") ? "2" : "1"))
                .append(x("bookTitle", b.name)).append(x("bookLevel", "0")).append(x("pageOrder", "0"))
                .append("<content><![CDATA[").append(c.xhtml.replace("]]>", "]]]]><![CDATA[>")).append("]]></content>")
                .append(x("totalCount", c.xhtml.length())).append(x("totalPage", "1"))
                .append("<PageInfoList><PageInfo>").append(x("pageIndex", "0")).append(x("offset", "0"))
                .append(x("length", c.xhtml.length())).append("</PageInfo></PageInfoList>");
        return ok(sb.toString());
    }

    static void neighbour(StringBuilder sb, String prefix, Book b, int idx) {
        if (idx < 0 || idx >= b.chapters.size()) {
            return;
        }
        Chapter n = b.chapters.get(idx);
        sb.append(x(prefix + "ChapterId", n.id)).append(x(prefix + "ProductId", b.id)).append(x(prefix + "ChapterName", n.name))
                .append(x(prefix + "ChargeMode", n.free ? "0" : "1"))
                .append(x(prefix + "FeeDescription", n.free ? "免费" : price(b) + "书券/章"))
                .append(x(prefix + "Type", n.free ? "0" : "1")).append(x(prefix + "Price", n.free ? "0" : price(b)));
    }

    /** getChapterInfo and the XML part of getPartContent */
    static Reply chapterInfo(Req r) {
        Book b = books.get(r.p("contentId"));
        if (b == null) return code("2023");
        String chapterId = r.p("chapterId");
        int idx = chapterId == null ? 0 : b.indexOf(chapterId);
        if (idx < 0) return code("2049");
        Chapter c = b.chapters.get(idx);
        if (!c.free) return new Reply("2016", productInfo(b, c.id));
        Chapter prev = idx > 0 ? b.chapters.get(idx - 1) : null, next = idx + 1 < b.chapters.size() ? b.chapters.get(idx + 1) : null;
        return ok("<ChapterInfo>" + x("chapterId", c.id) + x("contentId", b.id) + x("chapterName", c.name)
                + x("chapterTitle", c.name) + x("productId", b.id) + x("chargeMode", "0")
                + x("chapterSize", c.xhtml.getBytes(StandardCharsets.UTF_8).length) + x("chapterFormat", "xhtml")
                + x("chapterOrder", idx + 1) + x("chapterUrl", r.base + "/files/" + b.id + "/" + c.id + ".xhtml")
                + x("status", "0") + (prev == null ? "" : x("prevChapterId", prev.id) + x("prevChapterName", prev.name)
                + x("prevFeeType", prev.free ? "0" : "1")) + (next == null ? "" : x("nextChapterId", next.id)
                + x("nextChapterName", next.name) + x("nextFeeType", next.free ? "0" : "1")) + "</ChapterInfo>");
    }

    static String productInfo(Book b, String chapterId) {
        int idx = chapterId == null ? -1 : b.indexOf(chapterId);
        String title = idx < 0 ? b.name : b.chapters.get(idx).name;
        return "<ProductInfo>" + x("productId", b.id) + x("contentId", b.id) + x("contentName", b.name)
                + x("contentType", b.type) + x("productName", b.name) + x("productTitle", title) + x("authorName", b.author)
                + x("description", b.description) + x("price", price(b)) + x("chargeMode", "1")
                + x("chargeText", price(b) + "书券/章") + x("catalogId", b.catalog) + x("type", "1") + x("pageType", "0")
                + x("isMixed", "0") + "</ProductInfo>";
    }

    static String downloadInfo(Req r, Book b, Chapter c) throws IOException {
        // a whole book is a .meb, as the book reader reads it; a chapter, and a magazine (Vmag's text), are .txt
        String name = c != null ? b.id + "/" + c.id + ".txt" : b.id + ("1".equals(b.type) ? ".meb" : ".txt");
        return "<DownloadInfo>" + (c == null ? "" : x("chapterId", c.id) + x("chapterName", c.name))
                + x("downloadUrl", r.base + "/files/" + name) + x("size", fileBytes(name).length) + x("bookId", b.id)
                + x("contentId", b.id) + x("mimeType", name.endsWith(".meb") ? "application/zip" : "text/plain") + x("contentType", b.type)
                + x("transactionId", ids.incrementAndGet()) + "</DownloadInfo>";
    }

    /**
     * content files: /files/<bookId>.txt (the free chapters), /files/<bookId>.meb (the free chapters as the book reader's
     * zip: book.xml and one page per chapter), /files/<bookId>/<chapterId or fascicleId>.txt or .xhtml
     */
    static byte[] fileBytes(String name) throws IOException {
        Element client = elements(root, "client").get(0);
        if (("/files/" + name).equals(client.getAttribute("updateURL"))) { // the client package: a zip naming its version
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
                zip.write(client.getAttribute("updateVersion").getBytes(StandardCharsets.UTF_8));
            }
            return bytes.toByteArray();
        }
        Matcher m = Pattern.compile("([^/]+?)(?:/([^/]+?))?\\.(txt|xhtml|meb)").matcher(name);
        if (!m.matches() || !books.containsKey(m.group(1))) {
            File f = new File(filesDir, name).getCanonicalFile(); // other files: the "files" folder beside the data file
            return f.isFile() && f.getPath().startsWith(filesDir.getCanonicalPath()) ? java.nio.file.Files.readAllBytes(f.toPath()) : null;
        }
        Book b = books.get(m.group(1));
        if ("meb".equals(m.group(3))) {
            Map<String, String> entries = new LinkedHashMap<>();
            StringBuilder index = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><book contentId=\"" + b.id
                    + "\" name=\"" + b.name + "\" title=\"" + b.name + "\" author=\"" + b.author + "\" chargeMode=\"0\">");
            for (Chapter c : b.chapters) {
                if (c.free) {
                    index.append("<chapter id=\"" + c.id + "\" name=\"" + c.name + "\" file=\"chapters/" + c.id + ".html\"/>");
                    entries.put("chapters/" + c.id + ".html", c.xhtml);
                }
            }
            entries.put("book.xml", index.append("</book>").toString());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (Map.Entry<String, String> e : entries.entrySet()) {
                    java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(e.getKey());
                    entry.setTime(315532800000L); // a fixed time: every answer has the same bytes, so ranges resume
                    zip.putNextEntry(entry);
                    zip.write(e.getValue().getBytes(StandardCharsets.UTF_8));
                }
            }
            return bytes.toByteArray();
        }
        StringBuilder sb = new StringBuilder();
        for (Chapter c : b.chapters) {
            // a fascicle's file holds the book's free chapters
            if ((m.group(2) == null || c.id.equals(m.group(2)) || b.fascicles.stream().anyMatch(f -> f[0].equals(m.group(2)))) && c.free) {
                sb.append("xhtml".equals(m.group(3)) ? c.xhtml : c.xhtml.replaceAll("(?s)<head>.*?</head>", "").replaceAll("</(p|h\\d)>", "\n").replaceAll("<[^>]+>", ""))
                        .append("3".equals(b.type) ? "\f" : "\n"); // a magazine's pages are parted by form feeds
            }
        }
        return sb.length() == 0 ? null : sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    static void download(HttpExchange ex, Req r, String name) throws IOException {
        byte[] data = name.startsWith("plugin/") ? pluginZip(name.substring(7, name.length() - 4)) : fileBytes(name);
        if (data == null) {
            log(ex, "file " + name + " not found");
            send(ex, 404, new byte[0], "text/plain", null);
            return;
        }
        long from = 0, to = data.length - 1;
        String range = r.h.getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-disposition", "attachment; filename=" + name.replace('/', '_'));
        headers.put("Accept-Ranges", "bytes");
        if (m != null && m.matches()) {
            if (!m.group(1).isEmpty()) from = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            if (from > to) {
                headers.put("Content-Range", "bytes */" + data.length);
                send(ex, 416, new byte[0], "text/plain", headers);
                return;
            }
        }
        headers.put("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        byte[] part = java.util.Arrays.copyOfRange(data, (int) from, (int) to + 1);
        log(ex, "file " + name + " bytes " + from + "-" + to);
        send(ex, m != null && m.matches() ? 206 : 200, part, name.endsWith(".txt") ? "text/plain; charset=UTF-8"
                : name.endsWith(".zip") || name.endsWith(".meb") ? "application/zip" : "application/xhtml+xml", headers);
    }

    // ---- pages of the fixed hosts (reached through the app's wap_host setting) ----

    /**
     * plugin package: a zip of the files the app's install code unpacks and then checks (the data file's
     * <pluginFile> entries: placeholders, or for a font a copy of a font of this machine named as the entry's font), plus the
     * manifest.xml with the version that the plugin screens read; null for an unknown plugin
     */
    static byte[] pluginZip(String id) throws IOException {
        List<Element> files = new ArrayList<>();
        for (Element f : elements(root, "pluginFile")) {
            if (f.getAttribute("plugin").equals(id)) files.add(f);
        }
        for (Element e : elements(root, "plugin")) {
            if (!e.getAttribute("id").equals(id) || files.isEmpty()) continue;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bos)) {
                String first = files.get(0).getAttribute("path");
                zip.putNextEntry(zipEntry(first.substring(0, first.lastIndexOf('/') + 1) + "manifest.xml"));
                zip.write(("<manifest><updateVersion>" + e.getAttribute("version") + "</updateVersion></manifest>")
                        .getBytes(StandardCharsets.UTF_8));
                for (Element f : files) {
                    byte[] data = !f.getAttribute("font").isEmpty() ? namedFont(systemFont(), f.getAttribute("font"))
                            : ("placeholder for " + f.getAttribute("path") + " of plugin " + id).getBytes(StandardCharsets.UTF_8);
                    if (data == null) continue; // no font on this machine: the install check will fail
                    zip.putNextEntry(zipEntry(f.getAttribute("path")));
                    zip.write(data);
                }
            }
            return bos.toByteArray();
        }
        return null;
    }

    /** an entry dated like the data file, so that each range of a resumed download comes from the same bytes */
    static ZipEntry zipEntry(String name) throws IOException {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(new SimpleDateFormat("yyyyMMddHHmmss").parse(dataStamp, new java.text.ParsePosition(0)).getTime());
        return entry;
    }

    /**
     * the TrueType font with a name table of its own that names it (family and full name, ids 1 and 4, as the
     * Windows Unicode records that the app reads); the other tables are kept; null for no font
     */
    static byte[] namedFont(byte[] ttf, String name) {
        if (ttf == null) return null;
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(ttf);
        int count = in.getShort(4) & 0xffff;
        byte[] text = name.getBytes(StandardCharsets.UTF_16BE);
        java.nio.ByteBuffer names = java.nio.ByteBuffer.allocate(30 + text.length);
        names.putShort((short) 0).putShort((short) 2).putShort((short) 30);
        for (int id : new int[] {1, 4}) {
            names.putShort((short) 3).putShort((short) 1).putShort((short) 0x804).putShort((short) id)
                    .putShort((short) text.length).putShort((short) 0);
        }
        names.put(text);
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(ttf.length + names.capacity() + 4 * count + 4);
        out.put(ttf, 0, 12 + 16 * count);
        for (int i = 0; i < count; i++) {
            int at = 12 + 16 * i;
            boolean isName = new String(ttf, at, 4, StandardCharsets.ISO_8859_1).equals("name");
            byte[] data = isName ? names.array() : java.util.Arrays.copyOfRange(ttf, in.getInt(at + 8), in.getInt(at + 8) + in.getInt(at + 12));
            int sum = 0;
            for (int k = 0; k < data.length; k++) sum += (data[k] & 0xff) << (24 - 8 * (k % 4));
            out.putInt(at + 4, isName ? sum : in.getInt(at + 4)).putInt(at + 8, out.position()).putInt(at + 12, data.length);
            out.put(data).position((out.position() + 3) & ~3);
        }
        return java.util.Arrays.copyOf(out.array(), out.position());
    }

    /** the first TrueType font found in the data file's <fontDir> folders */
    static byte[] systemFont() throws IOException {
        for (Element d : elements(root, "fontDir")) {
            String dir = d.getAttribute("path");
            if (dir.isEmpty() || !new File(dir).isDirectory()) continue;
            try (java.util.stream.Stream<java.nio.file.Path> walk = java.nio.file.Files.walk(new File(dir).toPath())) {
                java.util.Optional<java.nio.file.Path> ttf = walk.filter(f -> f.toString().toLowerCase().endsWith(".ttf")).sorted().findFirst();
                if (ttf.isPresent()) return java.nio.file.Files.readAllBytes(ttf.get());
            }
        }
        return null;
    }

    /**
     * the coin-rain reward (data file: <goldRain coins>), once per signed-in account, as {"resultDesc": ...};
     * the msisdn parameter names that account by number or account name, as the app's login does
     */
    static String goldRain(Req r) {
        Session s = r.p("tokenid") == null ? null : sessions.get(r.p("tokenid"));
        String msisdn = r.p("msisdn");
        String desc;
        if (s == null) {
            desc = "请登录后再领取金币";
        } else if (msisdn != null && !msisdn.equals(s.account.msisdn) && findAccount(msisdn) != s.account) {
            desc = "领取失败：号码" + msisdn + "不是登录账号的号码";
        } else if (!goldRainClaimed.add(s.account.name)) {
            desc = "号码" + s.account.msisdn + "已领取过本次金币雨奖励";
        } else {
            desc = "恭喜号码" + s.account.msisdn + "获得" + elements(root, "goldRain").get(0).getAttribute("coins") + "个金币";
        }
        return "{\"resultDesc\":\"" + desc.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    /** the personal header's JSON for the token's account: its nick name and head image; userTimeout 1 without a session */
    static String personInfo(Req r) {
        Session s = r.p("tokenid") == null ? null : sessions.get(r.p("tokenid"));
        if (s == null) return "{\"userTimeout\":\"1\",\"userName\":\"\",\"userHead\":\"\"}";
        String name = orDefault(s.account.info.get("nickName"), s.account.name);
        return "{\"userTimeout\":\"0\",\"userName\":\"" + name.replace("\\", "\\\\").replace("\"", "\\\"")
                + "\",\"userHead\":\"/r/i/head/" + s.account.userId + ".png\"}";
    }

    /** a head image for a user id: a square in a colour taken from the id */
    static byte[] headImage(String userId) throws IOException {
        BufferedImage img = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (userId.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, 60, 60);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    static void sendPage(HttpExchange ex, String type, String body) throws IOException {
        log(ex, type.endsWith("json") ? body : type);
        send(ex, 200, body.getBytes(StandardCharsets.UTF_8), type + "; charset=UTF-8", null);
    }

    // ---- bookmarks and notes ----
    static Mark addMark(Account a, String contentId, String chapterId, String position, String type) {
        if (contentId == null) {
            return null;
        }
        synchronized (a) {
            for (Iterator<Mark> it = a.marks.iterator(); it.hasNext(); ) {
                Mark m = it.next();
                if (!m.contentId.equals(contentId) || !m.type.equals(type)) continue;
                if (!"0".equals(type)) {
                    it.remove(); // reading position and favourite: one per book, the newest wins
                } else if (String.valueOf(chapterId).equals(m.chapterId) && position.equals(m.position)) {
                    return null;
                }
            }
            Mark m = new Mark();
            m.id = String.valueOf(ids.incrementAndGet());
            m.contentId = contentId;
            m.chapterId = chapterId == null ? "" : chapterId;
            m.position = position;
            m.type = type;
            m.time = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date()); // the reading time as the app's DateUtils reads it
            a.marks.add(m);
            return m;
        }
    }

    /** bookmarks of one type (null: all), newest first, paged by start/count and grouped by book */
    static Reply bookmarks(Req r, String type, String contentId) {
        List<Mark> list = new ArrayList<>();
        synchronized (r.user()) {
            for (int i = r.user().marks.size() - 1; i >= 0; i--) {
                Mark m = r.user().marks.get(i);
                if ((type == null || type.equals(m.type)) && (contentId == null || contentId.equals(m.contentId))) {
                    list.add(m);
                }
            }
        }
        Map<String, StringBuilder> groups = new LinkedHashMap<>();
        for (Mark m : page(list, r.i("start", 1), r.i("count", Integer.MAX_VALUE))) {
            StringBuilder g = groups.computeIfAbsent(m.contentId, k -> new StringBuilder());
            Book b = books.get(m.contentId);
            int idx = b == null ? -1 : b.indexOf(m.chapterId);
            g.append("<Bookmark>").append(x("bookmarkID", m.id)).append(x("position", m.position))
                    .append(x("readSchedule", m.position)).append(x("bookmarkType", m.type))
                    .append(x("chapterName", idx < 0 ? "" : b.chapters.get(idx).name)).append(x("chapterID", m.chapterId))
                    .append(x("time", m.time)).append(x("timeStamp", m.time)).append(x("isSteal", "0")).append("</Bookmark>");
        }
        StringBuilder sb = new StringBuilder(x("totalRecordCount", list.size())).append("<ContentInfoList>");
        for (Map.Entry<String, StringBuilder> e : groups.entrySet()) {
            Book b = books.get(e.getKey());
            sb.append("<ContentInfo>").append(x("contentID", e.getKey())).append(x("contentName", b == null ? "" : b.name))
                    .append(x("bigLogo", "")).append(x("smallLogo", "")).append(x("authorName", b == null ? "" : b.author))
                    .append(x("lastestChapter", b == null ? "" : b.chapters.get(b.chapters.size() - 1).name))
                    .append(x("contentType", b == null ? "1" : b.type)).append(x("isUpdate", "0"))
                    .append("<BookmarkList>").append(e.getValue()).append("</BookmarkList></ContentInfo>");
        }
        return ok(sb.append("</ContentInfoList>").toString());
    }

    static Reply userNotes(Req r) {
        Map<String, List<Note>> groups = new LinkedHashMap<>();
        synchronized (r.user()) {
            for (Note n : r.user().notes) {
                groups.computeIfAbsent(String.valueOf(n.contentId), k -> new ArrayList<>()).add(n);
            }
        }
        int noteCount = r.i("noteCount", Integer.MAX_VALUE);
        StringBuilder sb = new StringBuilder(x("totalCount", groups.size())).append("<ContentNoteInfoList>");
        for (String contentId : page(new ArrayList<>(groups.keySet()), r.i("start", 1), r.i("count", Integer.MAX_VALUE))) {
            Book b = books.get(contentId);
            sb.append("<ContentNoteInfo>").append(x("contentId", contentId)).append(x("contentName", b == null ? "" : b.name))
                    .append("<NoteInfoList>");
            for (Note n : page(groups.get(contentId), 1, noteCount)) sb.append(noteXml(n));
            sb.append("</NoteInfoList></ContentNoteInfo>");
        }
        return ok(sb.append("</ContentNoteInfoList>").toString());
    }

    static String noteXml(Note n) {
        return "<NoteInfo>" + x("noteId", n.id) + x("noteContent", n.noteContent) + x("createTime", n.time) + x("quote", n.quote)
                + x("content", n.content) + x("chapterId", n.chapterId) + x("startPosition", n.start)
                + x("endPosition", n.end) + x("clientVerType", n.clientVerType) + "</NoteInfo>";
    }

    // ---- multipart answers ----
    static Reply captcha(Req r) throws IOException {
        String text = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(r.header("ClientHash"), text);
        // The captcha's text also goes to the console, besides the image that the app shows.
        System.out.println("captcha for " + r.header("ClientHash") + ": " + text);
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 22));
        g.drawString(text, 12, 23);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return multipart("0", null, png.toByteArray());
    }

    static String wrap(String action, String inner) {
        return "<Response><" + rspName(action) + ">" + (inner == null ? "" : inner) + "</" + rspName(action) + "></Response>";
    }

    /** one XML or PNG part written as HttpResponseReader reads it: "--B", "Name:value" headers, blank line, the bytes */
    static Reply multipart(String code, String xml, byte[] png) throws IOException {
        return multipart(code, xml, xml != null ? null : png, "image/png");
    }

    /** the XML part (when there is one), then the data part of the given type (when there is one) */
    static Reply multipart(String code, String xml, byte[] data, String dataType) throws IOException {
        String boundary = "portal" + hex(6);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 2; i++) {
            byte[] part = i == 0 ? (xml == null ? null : xml.getBytes(StandardCharsets.UTF_8)) : data;
            if (part != null) {
                out.write(("--" + boundary + "\r\nContent-Type:" + (i == 0 ? "application/xml" : dataType)
                        + "\r\nContent-Length:" + part.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(part);
                out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
        Reply reply = new Reply(code, null);
        reply.raw = out.toByteArray();
        reply.contentType = "multipart/mixed; boundary=" + boundary;
        return reply;
    }

    // ---- small helpers ----
    static <T> List<T> page(List<T> list, int start, int count) {
        int from = Math.max(0, start - 1);
        if (from >= list.size() || count <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, (int) Math.min(list.size(), (long) from + count)));
    }

    static String x(String tag, Object value) {
        String v = value == null ? "" : String.valueOf(value);
        return "<" + tag + ">" + v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }

    /** text of the first <name>...</name> in xml, unescaped; null when absent */
    static String tag(String xml, String name) {
        List<String> all = tags(xml, name);
        return all.isEmpty() ? null : all.get(0);
    }

    static List<String> tags(String xml, String name) {
        List<String> list = new ArrayList<>();
        if (xml == null) {
            return list;
        }
        Matcher m = Pattern.compile("<" + Pattern.quote(name) + ">(.*?)</" + Pattern.quote(name) + ">", Pattern.DOTALL).matcher(xml);
        while (m.find()) {
            String v = m.group(1);
            list.add(v.contains("<") ? v : v.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&apos;", "'").replace("&amp;", "&"));
        }
        return list;
    }

    static String orDefault(String v, String def) {
        return v == null ? def : v;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static String price(Book b) {
        return b.price == null || b.price.isEmpty() ? "0" : b.price;
    }

    static String catalogName(String id) {
        for (Element e : elements(root, "catalog")) {
            if (e.getAttribute("id").equals(id)) return e.getAttribute("name");
        }
        return "";
    }

    static String enterpriseName(String id) {
        for (Element e : elements(root, "enterprise")) {
            if (e.getAttribute("id").equals(id)) return e.getAttribute("name");
        }
        return "";
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte value : b) sb.append(String.format("%02x", value));
        return sb.toString();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(data);
        }
        return bos.toByteArray();
    }

    static void send(HttpExchange ex, int status, byte[] body, String contentType, Map<String, String> headers) throws IOException {
        Headers out = ex.getResponseHeaders();
        out.set("Content-Type", contentType);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) out.set(e.getKey(), e.getValue());
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    static void log(HttpExchange ex, String what) {
        System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + ex.getRequestMethod() + " "
                + ex.getRequestURI() + " " + what);
    }
}
