/* Stands in for libiconv, which the zbar scanner screens load with System.loadLibrary("iconv"):
 * nothing calls into it, so the library is empty. */
