/* Stand-in for the phone's libiconv: BarCodeScannerActivity loads "iconv" in a static block; nothing calls into it here. */ void iconv_stand_in(void) {}
