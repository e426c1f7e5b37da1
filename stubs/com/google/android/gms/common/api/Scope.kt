// Stand-in for Play services' OAuth scope (AAR-only library).
package com.google.android.gms.common.api

data class Scope(val scopeUri: String)
