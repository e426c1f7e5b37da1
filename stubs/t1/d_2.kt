// Google Fit's health data types under a second shrunk name: the same stand-in as app.fitness.parcel.d_2.
package t1

typealias d_2 = app.fitness.parcel.d_2
