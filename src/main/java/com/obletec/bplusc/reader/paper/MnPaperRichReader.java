package com.obletec.bplusc.reader.paper;

/**
 * Reader for the cover and catalogue page of a paper, opened with the page's "URL" extra. It reads
 * like MnPaperReader, which it is; JSWebView tells the two apart for its back key handling.
 */
public class MnPaperRichReader extends MnPaperReader {
}
