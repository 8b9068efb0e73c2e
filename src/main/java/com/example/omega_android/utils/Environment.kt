/*
 * Names two deployment targets as enum constants: production and staging.
 */
package com.example.omega_android.utils

enum class Environment {
    production, staging;
}
