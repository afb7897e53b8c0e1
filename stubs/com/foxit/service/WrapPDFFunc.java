/*
 * Stand-in for the Foxit PDF renderer's entry point (com.foxit.service.WrapPDFFunc). Memory, decoder
 * and font set-up calls are recorded only; createFoxitDoc opens the file with FoxitDoc, which hands
 * on to Apache PDFBox for the page count, the page sizes and the password of a protected file.
 */
package com.foxit.service;

import com.foxitsample.exception.passwordException;

public class WrapPDFFunc {

    private int fixedMemory;
    private String fontFile;

    public WrapPDFFunc() {
    }

    public void InitFoxitFixedMemory(int size) {
        fixedMemory = size;
    }

    public void LoadJbig2Decoder() {
    }

    public void LoadJpeg2000Decoder() {
    }

    public void LoadCNSFontCMap() {
    }

    public void SetFontFileMap(String path) {
        fontFile = path;
    }

    /**
     * Opens a PDF. A file that can't be read or isn't a PDF gives a document whose GetDoc() is 0;
     * a protected file with a wrong or no password throws passwordException.
     */
    public FoxitDoc createFoxitDoc(String path, String password) throws passwordException {
        return FoxitDoc.open(path, password);
    }

    public void DestroyFoxitFixedMemory() {
        fixedMemory = 0;
    }
}
