// Stand-in for Firebase Crashlytics' custom-keys builder (shrunk name).
package y2

class a_2
