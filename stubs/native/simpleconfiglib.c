/* Stand-in for the RAK EasyConfig native library (libsimpleconfiglib.so): EasyConfigAC loads it; the Java stand-in does the work. */
