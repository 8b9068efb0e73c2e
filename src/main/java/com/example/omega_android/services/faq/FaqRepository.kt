/*
 * Fetches a chapter's FAQs through RequestCacheManager under a per-chapter key.
 */
package com.example.omega_android.services.faq

import com.example.omega_android.managers.RequestCacheManager

class FaqRepository {
    suspend fun getFaqsData(chapterId: String) =
        RequestCacheManager.shared.perform(key = "getFaqsData_$chapterId") {
        // The throw fires only when FaqApi.getApi() returns null.
        FaqApi.getApi()?.getFaqsData(chapterId)
            ?: throw Exception("Failed to fetch faqs")
    }
}
