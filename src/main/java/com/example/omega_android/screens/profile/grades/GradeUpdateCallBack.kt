/*
 * Declares one no-argument hook, updateGrade, for implementers to run.
 */
package com.example.omega_android.screens.profile.grades

interface GradeUpdateCallBack {
    fun updateGrade()
}
