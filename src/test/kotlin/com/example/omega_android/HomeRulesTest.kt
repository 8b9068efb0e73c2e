package com.example.omega_android

import android.os.Parcel
import android.util.Base64
import com.example.omega_android.screens.home.Course
import com.example.omega_android.screens.home.EnrollmentType
import com.example.omega_android.services.subChapter.SubChapterRepository
import com.example.omega_android.shared.models.HomeResponse
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    @Test
    fun `enrollment types are read from the backend's names and kept when a course is handed to another screen`() {
        val json = EnrollmentType.entries.joinToString(",") {
            """{"id":"c-$it","title":"T","instructorFullName":"I","countOfEnrolledStudents":1,"enrollmentType":"${it.name}"}"""
        }
        val courses = Gson().fromJson("""{"banners":[],"enrolledCourses":[$json]}""", HomeResponse::class.java).enrolledCourses!!
        assertEquals(EnrollmentType.entries.toList(), courses.map { it.enrollmentType })

        val parcel = Parcel.obtain()
        courses[2].writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Course.CREATOR.createFromParcel(parcel)
        assertEquals(EnrollmentType.SILVER, copy.enrollmentType)
        assertEquals("c-SILVER", copy.id)
    }

    @Test
    fun `lesson content is decoded from Base64, and content that is not Base64 is kept as it came`() {
        val decode = SubChapterRepository::class.java.getDeclaredMethod("decodeContent", String::class.java)
            .apply { isAccessible = true }
        val html = "<h1>Factoring</h1><p>Both sides.</p>"

        assertEquals(html, decode.invoke(SubChapterRepository(), Base64.encodeToString(html.toByteArray(), Base64.DEFAULT)))
        assertEquals(html, decode.invoke(SubChapterRepository(), html))
    }
}
