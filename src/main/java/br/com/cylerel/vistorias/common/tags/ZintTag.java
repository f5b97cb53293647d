/*
 * Parses and validates "zint-" tag file names, accepting only number 1. Names carrying one of the
 * other known prefixes are reported with their own exceptions.
 */
package br.com.cylerel.vistorias.common.tags;

import lombok.SneakyThrows;

public final class ZintTag extends Tag {

    private ZintTag(String prefix, int number) {
        super(prefix, number);
    }

    public static ZintTag createDefault() {
        return new ZintTag("zint-", 1);
    }

    @SneakyThrows
    public static ZintTag parse(String fileName) {
        if (fileName == null)
            throw new UnsupportedFormatException();

        // The prefix runs up to and including the first dash, so a foreign name like "ve-20.tag" yields "ve-".
        // That is why the checks below use contains.
        int numberStartIndex = fileName.indexOf('-') + 1;
        String prefix = fileName.substring(0, numberStartIndex);
        int extensionStartIndex = fileName.lastIndexOf("."); // ".tag"

        if (extensionStartIndex < 0)
            throw new UnsupportedFormatException(fileName);

        // For "zint-1.tag" the dash at 4 puts the number start at 5 and the dot at 6, giving "1".
        // Without a dash the number starts at 0 and the prefix is empty, so "5.tag" fails in the
        // constructor with IllegalArgumentException.
        String numberStr = fileName.substring(numberStartIndex, extensionStartIndex);
        int number = Integer.parseInt(numberStr);
        ZintTag tag = new ZintTag(prefix, number);
        tag.validate();
        return tag;
    }

    protected void validate() throws ShouldUpdateTheAppException, TagFromTemplateException, TagFromVistoriaEntradaException, TagFromVistoriaSaidaException, UnsupportedFormatException {
        // Foreign prefixes are checked first, so "vt-9.tag" is reported as a template tag rather
        // than as unsupported.
        if (prefix.contains("vs-"))
            throw new TagFromVistoriaSaidaException(this);

        if (prefix.contains("ve-"))
            throw new TagFromVistoriaEntradaException(this);

        if (prefix.contains("vt-"))
            throw new TagFromTemplateException(this);

        if (!prefix.contains("zint-") || number<=0)
            throw new UnsupportedFormatException(this);

        if (number > 1)
            throw new ShouldUpdateTheAppException(this);
    }
}
