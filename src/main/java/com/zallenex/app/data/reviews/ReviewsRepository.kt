package com.zallenex.app.data.reviews

import android.content.Context
import android.net.Uri

import com.zallenex.app.data.model.ScoreCategory

import dagger.hilt.android.qualifiers.ApplicationContext

import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.storage.storage

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject

/**
 * Reviews + photo uploads. Reviews go through the `submit_review` RPC. Photos upload to the
 * review-photos bucket and only the returned paths are submitted. Without a client, uploads
 * return null and submissions fail.
 */
@Singleton
class ReviewsRepository @Inject constructor(
    private val client: SupabaseClient?,
    @ApplicationContext private val context: Context,
) {
    val isConfigured: Boolean get() = client != null

    /** Uploads one photo to storage/review-photos and returns its object path, or null. */
    suspend fun uploadPhoto(uri: Uri): String? {
        val c = client ?: return null
        // The whole file is read into memory; an unreadable uri or a null stream yields null
        // before any upload.
        val bytes = runCatching {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }.getOrNull() ?: return null
        // A fresh random name per upload, with upsert off, means a name clash fails the upload
        // instead of overwriting another photo.
        val path = "review/${UUID.randomUUID()}.jpg"
        return runCatching {
            c.storage.from("review-photos").upload(path, bytes) { upsert = false }
            path
        }.getOrNull()
    }

    /**
     * Submits a full review. [ratings] are sent keyed by ScoreCategory id. Returns success
     * or the backend error.
     */
    suspend fun submit(
        chargerId: String,
        visitedAtIso: String?,
        withPets: Boolean,
        withKids: Boolean,
        comment: String?,
        ratings: Map<ScoreCategory, Int>,
        tagIds: List<String>,
        photoPaths: List<String>,
        worked: Boolean?,
        brokenStalls: Int?,
    ): Result<Unit> {
        val c = client ?: return Result.failure(IllegalStateException("Backend not configured"))
        // Any thrown error is returned as a failure rather than propagated.
        return runCatching {
            c.postgrest.rpc(
                function = "submit_review",
                parameters = buildJsonObject {
                    put("p_charger", chargerId)
                    put("p_visited_at", visitedAtIso)
                    put("p_with_pets", withPets)
                    put("p_with_kids", withKids)
                    put("p_comment", comment)
                    putJsonObject("p_ratings") {
                        // Map keys are unique, so each category id appears at most once; an empty
                        // map sends an empty object.
                        ratings.forEach { (cat, v) -> put(cat.id, v) }
                    }
                    putJsonArray("p_tag_ids") { tagIds.forEach { add(it) } }
                    putJsonArray("p_photo_paths") { photoPaths.forEach { add(it) } }
                    // Absent values leave the key out entirely, while p_visited_at and p_comment
                    // are always sent, as JSON null when missing.
                    worked?.let { put("p_worked", it) }
                    brokenStalls?.let { put("p_broken_stalls", it) }
                },
            )
        }
    }
}
