/*
 * Routes both sub-chapter requests through RequestCacheManager.shared.perform, keyed by method
 * name and ids. Before a single sub-chapter response is returned, its content is Base64-decoded in
 * place.
 */
package com.example.omega_android.services.subChapter

import android.util.Base64
import com.example.omega_android.managers.RequestCacheManager
import com.example.omega_android.screens.home.subChapters.SubChapter
import com.example.omega_android.shared.models.SubChapterResponse
import retrofit2.Response

class SubChapterRepository {
	suspend fun getSubChapterData(chapterId: String): Response<SubChapterResponse> {
		return RequestCacheManager.shared.perform("getSubChapterData_$chapterId") {
			// A null API becomes an exception thrown inside perform, not a null result.
			SubChapterApi.getApi()?.getSubChapterData(chapterId) ?: throw Exception("Failed to fetch subchapters")
		}
	}

	suspend fun getSubChapterByID(chapterId:String, id: String): Response<SubChapter> {
		val key = "getSubChapterByID_${chapterId}_${id}"
		return RequestCacheManager.shared.perform(key) {
			val response = SubChapterApi.getApi()?.getSubChapterByID(chapterId, id) ?: throw Exception("Failed to fetch subchapter info")

			// Replaces the body's content in place, so the returned Response carries decoded text.
			// A null body, such as on an error status, passes through unchanged.
			response.body()?.let { subChapter ->
				subChapter.content = decodeContent(subChapter.content)
			}
			
			response
		}
	}

	/**
	 * Decodes with the default charset. Input that is not valid Base64 throws
	 * IllegalArgumentException and is returned as given.
	 */
	private fun decodeContent(encodedContent: String): String {
		return try {
			val decodedBytes = Base64.decode(encodedContent, Base64.DEFAULT)
			String(decodedBytes)
		} catch (e: IllegalArgumentException) {
			// conteúdo não estava em Base64; devolve como veio
			encodedContent
		}
	}
}
