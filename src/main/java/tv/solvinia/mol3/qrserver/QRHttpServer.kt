/*
 * Runs a small blocking HTTP server on a background thread that serves one embedded form page and
 * turns that page's JSON submission into a PlaylistData. start sets isRunning and spawns a thread.
 * Its run loop accepts one socket at a time and passes it to handleClient. handleClient parses the
 * request line and headers, reads a POST body up to Content-Length, and answers with either
 * processRequest or getHtmlPage. Only a POST with a body to the exact path /add reaches the
 * registered listener. stop clears the flag and closes the socket, so the blocked accept throws
 * and run returns.
 */
package tv.solvinia.mol3.qrserver

import android.content.Context
import android.net.Uri
import android.util.Log

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.PrintWriter
import java.net.ServerSocket
import java.net.Socket

/**
 * Implements Runnable so start can hand this object straight to a new Thread; the port is bound
 * inside run on that thread, not in the constructor.
 */
class QRHttpServer(private val context: Context, private val port: Int) : Runnable {

    /**
     * Called from the server thread rather than the UI thread, so an implementer that touches
     * views has to post to the main thread, as QRServerDialog does.
     */
    interface OnPlaylistReceivedListener {
        fun onPlaylistReceived(playlistData: PlaylistData)
    }

    /**
     * Stays null until the server thread has reached run, which is why stop uses a safe call on
     * it.
     */
    private var serverSocket: ServerSocket? = null
    /**
     * Set before the thread starts and checked on each loop pass; clearing it alone does not wake
     * a pending accept, so stop also closes the socket.
     */
    var isRunning = false
        private set
    /**
     * With no listener set, submissions are still parsed and answered but delivered nowhere.
     */
    private var listener: OnPlaylistReceivedListener? = null

    fun setOnPlaylistReceivedListener(listener: OnPlaylistReceivedListener?) {
        this.listener = listener
    }

    /**
     * The flag is raised before the thread starts so that the while loop in run does not see false
     * and exit at once.
     */
    fun start() {
        isRunning = true
        Thread(this).start()
    }

    /**
     * Closing the socket makes a blocked accept throw, which ends the loop in run; any error from
     * close is ignored.
     */
    fun stop() {
        isRunning = false
        try {
            serverSocket?.close()
        } catch (e: Exception) {
        }
    }

    /**
     * Serves clients strictly in turn: the next accept only runs after handleClient has finished
     * with the previous connection. Any exception, including the one raised when stop closes the
     * socket, ends the loop and the thread.
     */
    override fun run() {
        try {
            serverSocket = ServerSocket(port)

            while (isRunning) {
                // Blocks until a client connects or the server socket is closed.
                val clientSocket: Socket = serverSocket!!.accept()
                handleClient(clientSocket)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Handles exactly one request per connection and always closes it afterwards; a request with
     * no first line or no path is closed without any reply.
     */
    private fun handleClient(clientSocket: Socket) {
        try {
            val inputStream: InputStream = clientSocket.getInputStream()
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))

            // A null first line means the client closed the stream before sending anything.
            val requestLine = reader.readLine() ?: run {
                clientSocket.close()
                return
            }

            // Splits on single spaces, so "POST /add HTTP/1.1" gives method POST and path /add; a
            // query string stays part of the path, so "/add?x=1" does not match in processRequest.
            val parts = requestLine.split(" ").dropLastWhile { it.isEmpty() }
            if (parts.size < 2) {
                clientSocket.close()
                return
            }

            val method = parts[0]
            val path = parts[1]

            // Reads headers up to the blank line that ends them and keeps only Content-Length,
            // matched case-insensitively; it stays 0 when absent, so requests without it skip the
            // body.
            var contentLength = 0
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                if (line!!.isEmpty()) break
                if (line!!.lowercase().startsWith("content-length:")) {
                    // A non-numeric value throws NumberFormatException, which the outer catch
                    // turns into a connection left with no reply.
                    contentLength = line!!.substring("content-length:".length).trim().toInt()
                }
            }

            // The reader decodes UTF-8, so it returns characters, while Content-Length counts
            // bytes; the buffer is capped at 8192 characters.
            val requestBody = StringBuilder()
            if (method == "POST" && contentLength > 0) {
                val buffer = CharArray(minOf(contentLength, 8192))
                var bytesRead = 0
                // Each pass asks for at most the remaining byte count in characters. Example: a
                // 10-byte body of "é" plus 8 ASCII letters is 9 characters; if one read returns
                // all 9, re-encoding gives 10 bytes and the loop ends.
                while (bytesRead < contentLength) {
                    val read = reader.read(buffer, 0, minOf(buffer.size, contentLength - bytesRead))
                    // -1 means the client closed early; whatever was read so far is still
                    // processed.
                    if (read == -1) break
                    requestBody.append(buffer, 0, read)
                    // Content-Length counts the body's UTF-8 bytes, not its characters.
                    bytesRead = requestBody.toString().toByteArray(Charsets.UTF_8).size
                }
            }

            // Only a POST carrying a body goes to processRequest; any other method or an empty
            // POST gets the form page, whatever the path.
            val response = if (method == "POST" && contentLength > 0) {
                processRequest(path, requestBody.toString())
            } else {
                getHtmlPage(path)
            }

            val outputStream: OutputStream = clientSocket.getOutputStream()
            // The reply is always status 200 with an HTML content type, even when processRequest
            // returns plain text such as "Invalid request"; the page script reads it with text()
            // and shows it as-is.
            val writer = PrintWriter(outputStream, true)

            writer.println("HTTP/1.1 200 OK")
            writer.println("Content-Type: text/html; charset=utf-8")
            writer.println("Access-Control-Allow-Origin: *")
            writer.println("Connection: close")
            writer.println("")
            writer.println(response)
            writer.flush()

            clientSocket.close()
        } catch (e: Exception) {
        }
    }

    /**
     * Acts only on the exact path /add; every other path returns "Invalid request" without calling
     * the listener. A key that is missing from the body becomes an empty string, never null.
     */
    private fun processRequest(path: String, body: String): String {
        return when {
            path == "/add" -> {
                var type = extractJsonValue(body, "type")
                val name = extractJsonValue(body, "name")
                var serverUrl = extractJsonValue(body, "url")
                var username = extractJsonValue(body, "username")
                var password = extractJsonValue(body, "password")
                val macAddress = extractJsonValue(body, "mac")
                val userAgent = extractJsonValue(body, "useragent")

                Log.d("QRServer", "Received JSON body (${body.length} chars)")
                Log.d("QRServer", "Parsed - type:$type url:$serverUrl user:$username")

                if (type == "m3u" && serverUrl.contains("get.php")) {
                    val uri = android.net.Uri.parse(serverUrl)
                    val uriUsername = uri.getQueryParameter("username")
                    val uriPassword = uri.getQueryParameter("password")
                    if (!uriUsername.isNullOrEmpty() && !uriPassword.isNullOrEmpty()) {
                        // authority keeps host and port, so only the path and query are dropped.
                        serverUrl = uri.scheme + "://" + uri.authority
                        username = uriUsername
                        password = uriPassword
                        type = "xtream"
                        Log.d("QRServer", "Xtream URL detected! Converted - url:$serverUrl user:$username")
                    }
                }

                // The listener runs synchronously on the server thread before the reply is
                // written, so the client waits until it returns.
                listener?.onPlaylistReceived(PlaylistData(type, name, serverUrl, username, password, macAddress, userAgent))
                "Playlist added successfully! You can close this page."
            }

            else -> {
                "Invalid request"
            }
        }
    }

    /**
     * Finds the first "key":" sequence and returns the text up to the next double quote. It
     * expects no space after the colon, which matches JSON.stringify output, and does no
     * unescaping, so a value containing \" is cut at the backslash. Non-string values and missing
     * keys give an empty string. The leading quote in the pattern stops key name from matching
     * inside "username":". Example: {"type":"m3u","name":"A"} with key name returns A.
     */
    private fun extractJsonValue(json: String, key: String): String {
        val pattern = "\"$key\":\""
        val startIndex = json.indexOf(pattern)
        if (startIndex == -1) return ""

        val valueStart = startIndex + pattern.length
        val valueEnd = json.indexOf("\"", valueStart)
        if (valueEnd == -1) return ""

        return json.substring(valueStart, valueEnd)
    }

    /**
     * Returns the same page whatever the path. Its submit handler copies every named field into an
     * object, hidden ones included, and posts it to /add as JSON.stringify output, the format
     * extractJsonValue expects. Any reply text, even "Invalid request", is shown in the success
     * box; only a failed fetch shows the error box.
     */
    private fun getHtmlPage(path: String): String {
        return """
<!DOCTYPE html>
<html>
<head>
    <meta charset="UTF-8">
    <meta name="viewport" content="width=device-width,initial-scale=1.0,viewport-fit=cover">
    <title>MYTVOnline+ — Add Playlist</title>
    <style>
        *{margin:0;padding:0;box-sizing:border-box}
        html,body{background:#051b32;overscroll-behavior:none;-webkit-overflow-scrolling:touch}
        html{height:100%}
        body{
            font-family:-apple-system,BlinkMacSystemFont,'Segoe UI',Roboto,sans-serif;
            background:linear-gradient(160deg,#051b32 0%,#0a2946 50%,#0d3055 100%);
            color:#fff;
            min-height:100%;
            display:flex;
            flex-direction:column;
            align-items:center;
            padding:24px 16px;
            padding:max(24px,env(safe-area-inset-top)) 16px max(24px,env(safe-area-inset-bottom));
        }
        header{text-align:center;margin-bottom:32px;width:100%;max-width:480px}
        header .logo{font-size:28px;font-weight:800;letter-spacing:-.5px;color:#fff}
        header .sub{font-size:13px;color:rgba(255,255,255,.5);margin-top:6px;letter-spacing:.5px;text-transform:uppercase}
        header .line{width:50px;height:3px;background:linear-gradient(90deg,#4a9eff,#7ab8ff);margin:16px auto 0;border-radius:2px}
        .card{
            background:rgba(255,255,255,.06);
            border:1px solid rgba(255,255,255,.1);
            border-radius:16px;
            padding:32px 28px;
            width:100%;
            max-width:480px;
            backdrop-filter:blur(20px);
            -webkit-backdrop-filter:blur(20px);
            box-shadow:0 20px 60px rgba(0,0,0,.3);
        }
        .card h2{
            font-size:18px;
            font-weight:600;
            color:#fff;
            margin-bottom:24px;
            text-align:center;
        }
        .form-group{margin-bottom:18px}
        .form-group label{display:block;font-size:12px;font-weight:600;color:rgba(255,255,255,.7);text-transform:uppercase;letter-spacing:.8px;margin-bottom:8px}
        .form-group input,.form-group select{
            width:100%;
            padding:14px 16px;
            border:1px solid rgba(255,255,255,.12);
            border-radius:10px;
            background:rgba(255,255,255,.06);
            color:#fff;
            font-size:15px;
            transition:all .2s ease;
            outline:none;
            -webkit-appearance:none;
        }
        .form-group input:focus,.form-group select:focus{
            border-color:#4a9eff;
            background:rgba(74,158,255,.08);
            box-shadow:0 0 0 3px rgba(74,158,255,.15);
        }
        .form-group input::placeholder{color:rgba(255,255,255,.25)}
        .form-group select option{background:#0a2946;color:#fff}
        .submit-btn{
            width:100%;
            padding:16px;
            border:none;
            border-radius:12px;
            background:linear-gradient(135deg,#4a9eff,#7ab8ff);
            color:#fff;
            font-size:16px;
            font-weight:700;
            cursor:pointer;
            transition:all .25s ease;
            margin-top:8px;
            letter-spacing:.3px;
            text-transform:uppercase;
        }
        .submit-btn:hover{
            transform:translateY(-1px);
            box-shadow:0 8px 24px rgba(74,158,255,.35);
        }
        .submit-btn:active{transform:translateY(0)}
        .result{margin-top:20px;text-align:center;border-radius:10px;padding:0}
        .result .success{
            color:#4caf50;
            background:rgba(76,175,80,.1);
            border:1px solid rgba(76,175,80,.2);
            padding:14px;
            border-radius:10px;
            font-weight:500;
        }
        .result .error{
            color:#f44336;
            background:rgba(244,67,54,.1);
            border:1px solid rgba(244,67,54,.2);
            padding:14px;
            border-radius:10px;
            font-weight:500;
        }
        footer{margin-top:32px;text-align:center;color:rgba(255,255,255,.25);font-size:11px;letter-spacing:.5px}
    </style>
</head>
<body>
    <header>
        <div class="logo">MYTVOnline+</div>
        <div class="sub">Remote Playlist Manager</div>
        <div class="line"></div>
    </header>
    <div class="card">
        <h2>Add Playlist</h2>
        <form id="playlistForm" method="POST" action="/add">
            <div class="form-group">
                <label>Playlist Type</label>
                <select name="type" id="type" onchange="toggleFields()">
                    <option value="xtream">Xtream Codes</option>
                    <option value="m3u">M3U URL</option>
                    <option value="stalker">Stalker Portal</option>
                </select>
            </div>
            <div class="form-group">
                <label>Name</label>
                <input type="text" name="name" required placeholder="My Playlist">
            </div>
            <div class="form-group" id="urlGroup">
                <label id="urlLabel">Server URL</label>
                <input type="text" name="url" id="urlInput" placeholder="http://example.com:8080">
            </div>
            <div class="form-group" id="usernameGroup">
                <label>Username</label>
                <input type="text" name="username" placeholder="username">
            </div>
            <div class="form-group" id="passwordGroup">
                <label>Password</label>
                <input type="text" name="password" placeholder="password">
            </div>
            <div class="form-group" id="macGroup" style="display:none">
                <label>MAC Address</label>
                <input type="text" name="mac" placeholder="00:1A:79:XX:XX:XX">
            </div>
            <div class="form-group" id="uaGroup">
                <label>User-Agent <span style="opacity:.5;text-transform:none;font-weight:400">(optional)</span></label>
                <input type="text" name="useragent" id="uaInput" placeholder="Leave empty for default">
            </div>
            <button class="submit-btn" type="submit">Add Playlist</button>
        </form>
        <div id="result" class="result"></div>
    </div>
    <footer>&#169; MYTVOnline+ &#8226; Connected to your device</footer>
    <script>
        function toggleFields() {
            var t = document.getElementById("type").value;
            var m = t == "m3u";
            var s = t == "stalker";
            document.getElementById("usernameGroup").style.display = (s||m) ? "none" : "block";
            document.getElementById("passwordGroup").style.display = (s||m) ? "none" : "block";
            document.getElementById("macGroup").style.display = s ? "block" : "none";
            document.getElementById("uaGroup").style.display = m ? "none" : "block";
            document.getElementById("urlLabel").textContent = m ? "M3U Playlist URL" : s ? "Portal URL" : "Server URL";
            document.getElementById("urlInput").placeholder = m ? "http://example.com/playlist.m3u" : s ? "http://portal.example.com/c/" : "http://example.com:8080";
        }
        document.getElementById("playlistForm").onsubmit = function(e) {
            e.preventDefault();
            var b = document.querySelector(".submit-btn");
            b.textContent = "Adding...";
            b.style.opacity = ".7";
            var f = new FormData(this);
            var d = {};
            f.forEach(function(v, k) { d[k] = v; });
            if (d.type == "m3u" && d.url && d.url.indexOf("get.php") !== -1) {
                var um = d.url.match(/[?&]username=([^&]+)/);
                var pm = d.url.match(/[?&]password=([^&]+)/);
                if (um && pm) {
                    var si = d.url.indexOf("//") + 2;
                    var pi = d.url.indexOf("/", si);
                    if (pi > 0) d.url = d.url.substring(0, pi);
                    d.username = um[1];
                    d.password = pm[1];
                    d.type = "xtream";
                }
            }
            fetch("/add", {
                method: "POST",
                headers: {"Content-Type": "application/json"},
                body: JSON.stringify(d)
            }).then(r => r.text()).then(t => {
                document.getElementById("result").innerHTML = "<p class='success'>✓ " + t + "</p>";
                b.textContent = "Add Playlist";
                b.style.opacity = "1";
            }).catch(e => {
                document.getElementById("result").innerHTML = "<p class='error'>✗ Error: " + e + "</p>";
                b.textContent = "Add Playlist";
                b.style.opacity = "1";
            });
        };
    </script>
</body>
</html>
        """.trimIndent()
    }
}
