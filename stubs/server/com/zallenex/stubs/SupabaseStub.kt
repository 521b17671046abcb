/*
 * Replacement for the Supabase backend, as far as the app's supabase-kt calls reach:
 *  - auth (/auth/v1): anonymous sign-up, the user, token refresh and sign-out; each session a user
 *    of its own. Google sign-in is only a plain stand-in: /authorize sends the browser straight
 *    back to the app's deep link with a session whose user now has an email (linking gives the
 *    current user that email).
 *  - RPCs (/rest/v1/rpc): chargers_in_bbox, chargers_along_route_scored, charger_detail, cast_vote,
 *    submit_review, save_my_prefs; the edge function enrich-viewport (/functions/v1); the
 *    review-photos storage bucket (/storage/v1).
 * Stops and their amenities come from stubs/data/stops.json; users, reviews, votes, prefs and
 * photos are kept in memory. An unenriched stop shows no amenities or scores until
 * enrich-viewport runs.
 *
 * Score rule, per category from 0 to 100 (Charging is the app's own, so none is sent):
 *  - from amenities: the nearest amenity of the category's kinds at w minutes' walk gives
 *    100 - 6(w - 1), at least 20, and none gives 15. Walkability is 20 per amenity within 10
 *    minutes; Safety is 40 + 10 per amenity within 5 minutes, at most 95, and at night it falls
 *    towards 30 by the share of amenities that are not open at night.
 *  - moved by reviews: with n ratings averaging r (1 to 5), score = (2a + 25n(r - 1)) / (2 + n),
 *    and the category's confidence is n / (n + 2).
 */
package com.zallenex.stubs

import com.zallenex.app.data.reviews.QUICK_TAGS
import java.time.Instant
import java.util.UUID
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

class SupabaseStub(private val port: Int) {
    class User(val id: String, var email: String? = null)
    class Review(
        val userId: String,
        val charger: String,
        val ratings: Map<String, Int>,
        val tags: List<String>,
        val comment: String?,
        val worked: Boolean?,
        val brokenStalls: Int?,
        val photos: List<String>,
        val at: Instant,
    )

    val server = StubServer(port, ::handle)
    private val base get() = "http://localhost:$port"
    private lateinit var stops: List<JsonObject>
    private val enriched = mutableSetOf<String>()
    val users = linkedMapOf<String, User>()
    private val accessTokens = mutableMapOf<String, String>()
    private val refreshTokens = mutableMapOf<String, String>()
    private val grants =
        mutableMapOf<String, String>() // one-time codes and link tickets -> user id
    val reviews = mutableListOf<Review>()
    val votes = mutableMapOf<Pair<String, String>, Int>() // (charger, user) -> 1 or -1
    val prefs = mutableMapOf<String, JsonObject>()
    val objects = mutableMapOf<String, ByteArray>()
    val calls = mutableListOf<String>() // "METHOD path" of every request, oldest first

    init { reset() }

    /** Back to the data file, with no users, reviews, votes, prefs or photos. */
    fun reset() = synchronized(this) {
        stops = stubData("stops.json").jsonArray.map { it.jsonObject }
        enriched.clear()
        enriched += stops.filter { it.getValue("enriched").jsonPrimitive.boolean }.map { it.id }
        listOf(users, accessTokens, refreshTokens, grants, votes, prefs, objects)
            .forEach { it.clear() }
        reviews.clear()
        calls.clear()
    }

    fun userOf(accessToken: String?): User? = accessTokens[accessToken]?.let(users::get)

    private fun handle(req: Request): Reply = synchronized(this) {
        calls += "${req.method} ${req.path}"
        val p = req.path
        when {
            // Every signup makes a new anonymous user whatever the body holds, whereas Supabase
            // Auth creates an email user when an email and password are sent.
            p.startsWith("/auth/v1/") -> auth(req, p.removePrefix("/auth/v1/"))
            // A bearer token this stub did not issue just makes the caller anonymous here, where
            // Supabase's REST API rejects an invalid JWT with 401; the apikey header is not
            // checked at all.
            p.startsWith("/rest/v1/rpc/") ->
                rpc(p.removePrefix("/rest/v1/rpc/"), req.json.jsonObject, userOf(req.bearer))
            p == "/functions/v1/enrich-viewport" -> enrichViewport(req.json.jsonObject)
            p.startsWith("/storage/v1/object/") ->
                storage(req, p.removePrefix("/storage/v1/object/"))
            else -> Reply(404)
        }
    }

    // ---- auth ----

    private fun auth(req: Request, route: String): Reply = when (route) {
        "signup" -> session(User(UUID.randomUUID().toString()).also { users[it.id] = it })
        "token" -> {
            val grant = req.query["grant_type"]
            val body = req.json.jsonObject
            // Only the refresh_token and pkce grants are known, so a password grant gets
            // invalid_grant, unlike Supabase Auth; the pkce exchange hands over the session
            // without checking a code_verifier against the challenge.
            val userId = when (grant) {
                "refresh_token" ->
                    refreshTokens.remove(body["refresh_token"]?.jsonPrimitive?.content)
                "pkce" -> grants.remove(body["auth_code"]?.jsonPrimitive?.content)
                else -> null
            }
            userId?.let { session(users.getValue(it)) } ?: authError(400, "invalid_grant")
        }
        "user" -> userOf(req.bearer)?.let { Reply.json(userJson(it)) } ?: authError(401, "bad_jwt")
        "logout" -> {
            // Logout answers 204 even with no token or an unknown one, where Supabase Auth
            // requires a valid JWT for it.
            accessTokens.remove(req.bearer)?.let { user ->
                refreshTokens.values.removeAll { it == user }
            }
            Reply(204)
        }
        "user/identities/authorize" -> {
            val user = userOf(req.bearer) ?: return authError(401, "bad_jwt")
            val ticket = UUID.randomUUID().toString()
            grants[ticket] = user.id
            Reply.json(buildJsonObject { put("url", authorizeUrl(req.query) + "&link=$ticket") })
        }
        "authorize" -> googleStandIn(req.query)
        else -> Reply(404)
    }

    private fun authorizeUrl(query: Map<String, String>) =
        "$base/auth/v1/authorize?" +
            query.filterKeys { it != "skip_http_redirect" }.entries.joinToString("&") {
                "${it.key}=${java.net.URLEncoder.encode(it.value, "UTF-8")}"
            }

    /**
     * The Google sign-in stand-in: no consent screen, the user just gets an email. It leans on
     * supabase-kt's own redirect handling: with PKCE the deep link carries a code that /token
     * trades for the session, else the tokens ride in the fragment; a link ticket keeps the user.
     */
    private fun googleStandIn(query: Map<String, String>): Reply {
        val user = query["link"]?.let { grants.remove(it) }?.let(users::getValue)
            ?: User(UUID.randomUUID().toString()).also { users[it.id] = it }
        if (user.email == null) user.email = "driver-${user.id.take(8)}@example.com"
        val redirect = query["redirect_to"] ?: return authError(400, "redirect_to required")
        if (query["code_challenge"] != null) {
            val code = UUID.randomUUID().toString()
            grants[code] = user.id
            return Reply.redirect("$redirect?code=$code")
        }
        val s = newTokens(user)
        return Reply.redirect(
            "$redirect#access_token=${s.first}&expires_in=3600&refresh_token=${s.second}" +
                "&token_type=bearer&type=signup",
        )
    }

    private fun newTokens(user: User): Pair<String, String> {
        // Tokens are opaque random strings, not the signed JWTs Supabase issues, and although
        // sessions report expires_in 3600, nothing here ever expires them.
        val access = "at-" + UUID.randomUUID()
        val refresh = "rt-" + UUID.randomUUID()
        accessTokens[access] = user.id
        refreshTokens[refresh] = user.id
        return access to refresh
    }

    private fun session(user: User): Reply {
        val (access, refresh) = newTokens(user)
        return Reply.json(buildJsonObject {
            put("access_token", access)
            put("token_type", "bearer")
            put("expires_in", 3600)
            put("refresh_token", refresh)
            put("user", userJson(user))
        })
    }

    private fun userJson(u: User) = buildJsonObject {
        put("id", u.id)
        put("aud", "authenticated")
        put("role", "authenticated")
        u.email?.let { put("email", it) }
        put("is_anonymous", u.email == null)
        putJsonObject("app_metadata") {
            put("provider", if (u.email == null) "anonymous" else "google")
        }
        putJsonObject("user_metadata") {}
        putJsonArray("identities") {}
    }

    private fun authError(status: Int, code: String) =
        Reply.json(
            buildJsonObject { put("code", status); put("error_code", code); put("msg", code) },
            status,
        )

    // ---- RPCs ----

    private fun rpc(name: String, args: JsonObject, user: User?): Reply = when (name) {
        "chargers_in_bbox" -> {
            // A missing bound argument throws here and StubServer answers 500, where PostgREST,
            // which resolves a function by its argument names, answers 404 with PGRST202.
            val (w, s, e, n) = listOf("p_min_lon", "p_min_lat", "p_max_lon", "p_max_lat")
                .map { args.getValue(it).jsonPrimitive.double }
            val rows = stops.filter { it.lat in s..n && it.lon in w..e }
                .sortedWith(
                    compareByDescending<JsonObject> { it.id in enriched }
                        .thenByDescending { it.int("max_power_kw") },
                )
                .take(args["p_limit"]?.jsonPrimitive?.intOrNull ?: 200)
            Reply.json(JsonArray(rows.map { JsonObject(summary(it)) }))
        }
        "chargers_along_route_scored" -> {
            val line = parseLineString(args.getValue("p_route").jsonPrimitive.content)
                ?: return pgError(400, "22023", "p_route is not a WKT LINESTRING")
            val buffer = args["p_buffer_m"]?.jsonPrimitive?.double ?: 3_000.0
            val rows = stops.map { it to distanceToLine(it.lat, it.lon, line) }
                .filter { it.second <= buffer }
                .sortedBy { it.second }
                .map { (stop, d) ->
                    JsonObject(summary(stop) + ("detour_m" to JsonPrimitive(2 * d)))
                }
            Reply.json(JsonArray(rows))
        }
        "charger_detail" -> stop(args)?.let { Reply.json(detail(it, user)) }
            ?: pgError(404, "P0002", "charger not found")
        "cast_vote" -> {
            user ?: return pgError(401, "42501", "sign in to vote")
            val stop = stop(args) ?: return pgError(404, "P0002", "charger not found")
            when (val vote = args.getValue("p_vote").jsonPrimitive.int) {
                0 -> votes.remove(stop.id to user.id)
                1, -1 -> votes[stop.id to user.id] = vote
                else -> return pgError(400, "22023", "vote must be 1, -1 or 0")
            }
            Reply(204)
        }
        "submit_review" -> {
            user ?: return pgError(401, "42501", "sign in to review")
            val stop = stop(args) ?: return pgError(404, "P0002", "charger not found")
            reviews += Review(
                userId = user.id,
                charger = stop.id,
                ratings = args["p_ratings"]?.jsonObject.orEmpty()
                    .mapValues { it.value.jsonPrimitive.int },
                tags = args["p_tag_ids"]?.jsonArray.orEmpty().map { it.jsonPrimitive.content },
                comment = args["p_comment"]?.takeIf { it != JsonNull }?.jsonPrimitive?.content
                    ?.takeIf { it.isNotBlank() },
                worked = args["p_worked"]?.jsonPrimitive?.booleanOrNull,
                brokenStalls = args["p_broken_stalls"]?.jsonPrimitive?.intOrNull,
                photos = args["p_photo_paths"]?.jsonArray.orEmpty()
                    .map { it.jsonPrimitive.content },
                at = Instant.now(),
            )
            Reply(204)
        }
        "save_my_prefs" -> {
            user ?: return pgError(401, "42501", "no session")
            prefs[user.id] = args.getValue("p").jsonObject
            Reply(204)
        }
        else -> pgError(404, "PGRST202", "Could not find the function public.$name")
    }

    private fun stop(args: JsonObject) =
        args["p_charger"]?.jsonPrimitive?.content?.let { id -> stops.firstOrNull { it.id == id } }

    private fun pgError(status: Int, code: String, message: String) = Reply.json(buildJsonObject {
        put("code", code); put("details", JsonNull); put("hint", JsonNull); put("message", message)
    }, status)

    private fun summary(stop: JsonObject): Map<String, JsonElement> {
        val scores = scores(stop)
        return buildJsonObject {
            put("charger_id", stop.id)
            listOf(
                "name",
                "network",
                "lon",
                "lat",
                "address",
                "city",
                "state",
                "stall_count",
                "max_power_kw",
                "connectors",
            ).forEach { put(it, stop.getValue(it)) }
            put("enriched", stop.id in enriched)
            put("amenity_count", amenities(stop).size)
            putJsonObject("scores") { scores.forEach { (k, v) -> put(k, v.score) } }
            putJsonObject("night_scores") {
                scores.forEach { (k, v) -> v.night?.let { put(k, it) } }
            }
            putJsonObject("review_counts") {
                scores.forEach { (k, v) -> if (v.reviews > 0) put(k, v.reviews) }
            }
        }
    }

    private fun detail(stop: JsonObject, user: User?): JsonObject {
        val mine = reviews.filter { it.charger == stop.id }
        val tagCounts = mine.flatMap { it.tags }.groupingBy { it }.eachCount()
        return buildJsonObject {
            putJsonObject("charger") {
                put("id", stop.id)
                listOf(
                    "name",
                    "network",
                    "lat",
                    "lon",
                    "address",
                    "city",
                    "state",
                    "stall_count",
                    "max_power_kw",
                    "connectors",
                ).forEach { put(it, stop.getValue(it)) }
            }
            putJsonObject("scores") {
                scores(stop).forEach { (k, v) ->
                    putJsonObject(k) {
                        put("score", v.score)
                        v.night?.let { put("night", it) }
                        put("reviews", v.reviews)
                        put("confidence", v.confidence)
                    }
                }
            }
            put("amenities", JsonArray(amenities(stop)))
            putJsonArray("tags") {
                QUICK_TAGS.filter { it.id in tagCounts }.forEach { tag ->
                    add(buildJsonObject {
                        put("id", tag.id)
                        put("label", tag.label)
                        put("sentiment", if (tag.positive) 1 else -1)
                        put("count", tagCounts.getValue(tag.id))
                    })
                }
            }
            putJsonArray("photos") {
                mine.flatMap { it.photos }.forEach {
                    add("$base/storage/v1/object/public/review-photos/$it")
                }
            }
            putJsonObject("worth") {
                val all = votes.filterKeys { it.first == stop.id }
                put("up", all.values.count { it == 1 })
                put("down", all.values.count { it == -1 })
                put("my", user?.let { all[stop.id to it.id] })
            }
            putJsonObject("reliability") {
                put("reports", mine.count { it.worked != null })
                put("worked", mine.count { it.worked == true })
                put("broken_reports", mine.count { (it.brokenStalls ?: 0) > 0 })
            }
            putJsonArray("comments") {
                mine.filter { it.comment != null }.sortedByDescending { it.at }.forEach {
                    add(buildJsonObject { put("text", it.comment); put("at", it.at.toString()) })
                }
            }
        }
    }

    // ---- scores ----

    class Score(val score: Double, val night: Double?, val reviews: Int, val confidence: Double)

    private fun amenities(stop: JsonObject): List<JsonObject> =
        if (stop.id in enriched) stop.getValue("amenities").jsonArray.map { it.jsonObject }
        else emptyList()

    private fun scores(stop: JsonObject): Map<String, Score> {
        val ams = amenities(stop)
        if (ams.isEmpty()) return emptyMap()
        val walk = { a: JsonObject -> a.int("walk_minutes") }
        val openAtNight = { a: JsonObject ->
            a["hours"]?.jsonObject?.let { it.flag("always_open") || it.flag("night_open") } ?: true
        }
        val ratings = reviews.filter { it.charger == stop.id }
            .flatMap { it.ratings.entries }
            .groupBy({ it.key }, { it.value })
        return CATEGORY_KINDS.mapValues { (cat, kinds) ->
            val amenityScore = when (cat) {
                "walkability" -> min(100.0, 20.0 * ams.count { walk(it) <= 10 })
                "safety" -> min(95.0, 40.0 + 10 * ams.count { walk(it) <= 5 })
                else -> ams.filter { it.str("kind") in kinds }.minOfOrNull(walk)
                    ?.let { max(20.0, 100.0 - 6 * (it - 1)) }
                    ?: 15.0
            }
            val rs = ratings[cat].orEmpty()
            val n = rs.size
            val score =
                if (n == 0) amenityScore
                else (2 * amenityScore + 25.0 * rs.sumOf { it - 1 }) / (2 + n)
            val night =
                if (cat == "safety") 30 + (score - 30) * ams.count(openAtNight) / ams.size
                else null
            Score(score, night, n, n / (n + 2.0))
        }
    }

    // ---- enrich-viewport ----

    private fun enrichViewport(box: JsonObject): Reply {
        val (w, s, e, n) = listOf("minLon", "minLat", "maxLon", "maxLat")
            .map { box.getValue(it).jsonPrimitive.double }
        val fresh = stops.filter { it.id !in enriched && it.lat in s..n && it.lon in w..e }
        enriched += fresh.map { it.id }
        return Reply.json(buildJsonObject {
            put("enriched", fresh.size)
            put("amenities", fresh.sumOf { it.getValue("amenities").jsonArray.size })
            put("remaining", 0)
            put("cached", fresh.isEmpty())
        })
    }

    // ---- storage: the review-photos bucket ----

    private fun storage(req: Request, route: String): Reply {
        // Public and authenticated paths are treated alike and no token is checked, so any caller
        // may read or upload, unlike Supabase Storage, which enforces the bucket's policies.
        val path = route.removePrefix("public/").removePrefix("authenticated/")
        if (!path.startsWith("review-photos/")) return Reply(404)
        // Only upload and download are served: a DELETE, which Supabase Storage supports, answers
        // 405 here.
        return when (req.method) {
            "POST", "PUT" -> {
                if (path in objects && req.headers["x-upsert"] != "true") {
                    Reply.json(
                        buildJsonObject {
                            put("statusCode", "409")
                            put("error", "Duplicate")
                            put("message", "The resource already exists")
                        },
                        400,
                    )
                } else {
                    // Only the bytes are kept, not the upload's content type, so a later GET
                    // always answers image/jpeg.
                    objects[path] = req.body
                    Reply.json(buildJsonObject {
                        put("Key", path); put("Id", UUID.randomUUID().toString())
                    })
                }
            }
            "GET" -> objects[path]?.let { Reply(200, it, "image/jpeg") } ?: Reply(404)
            else -> Reply(405)
        }
    }

    private companion object {
        val CATEGORY_KINDS = mapOf(
            "food" to setOf("restaurant", "coffee", "fast_food", "grocery"),
            "restrooms" to setOf("restroom"),
            "safety" to emptySet(),
            "walkability" to emptySet(),
            "comfort" to setOf("lodging", "coffee", "shopping"),
            "pets" to setOf("pet_relief", "park"),
            "kids" to setOf("playground", "park"),
            "accessibility" to setOf("restroom", "lodging", "grocery", "shopping"),
        )

        val JsonObject.id get() = str("id")
        val JsonObject.lat get() = getValue("lat").jsonPrimitive.double
        val JsonObject.lon get() = getValue("lon").jsonPrimitive.double
        fun JsonObject.str(key: String) = getValue(key).jsonPrimitive.content
        fun JsonObject.int(key: String) = getValue(key).jsonPrimitive.int
        fun JsonObject.flag(key: String) = this[key]?.jsonPrimitive?.boolean ?: false

        /** "LINESTRING(lon lat, lon lat, ...)" as (lat, lon) pairs. */
        fun parseLineString(wkt: String): List<Pair<Double, Double>>? {
            val body = Regex("""^\s*LINESTRING\s*\((.*)\)\s*$""", RegexOption.IGNORE_CASE)
                .find(wkt)
                ?.groupValues
                ?.get(1)
                ?: return null
            return body.split(',')
                .map { pt ->
                    pt.trim().split(Regex("\\s+")).let { it[1].toDouble() to it[0].toDouble() }
                }
                .takeIf { it.size >= 2 }
        }

        /** Metres from a point to a polyline, on a local flat projection around the point. */
        fun distanceToLine(lat: Double, lon: Double, line: List<Pair<Double, Double>>): Double {
            val my = 111_320.0
            val mx = 111_320.0 * cos(Math.toRadians(lat))
            return line.zipWithNext().minOf { (a, b) ->
                val ax = (a.second - lon) * mx; val ay = (a.first - lat) * my
                val bx = (b.second - lon) * mx; val by = (b.first - lat) * my
                val dx = bx - ax; val dy = by - ay
                val t =
                    if (dx == 0.0 && dy == 0.0) 0.0
                    else (-(ax * dx + ay * dy) / (dx * dx + dy * dy)).coerceIn(0.0, 1.0)
                hypot(ax + t * dx, ay + t * dy)
            }
        }
    }
}
