/*
 * Parses and validates "ve-" tag file names, accepting numbers 1 to 20 and defaulting to "ve-20".
 */
package br.com.cylerel.vistorias.common.tags;

import lombok.SneakyThrows;

public final class VistoriaEntradaTag extends Tag {
    private VistoriaEntradaTag(String prefix, int number) {
        super(prefix, number);
    }

    public static VistoriaEntradaTag createDefault() {
        return new VistoriaEntradaTag("ve-", 20);
    }

    @SneakyThrows
    public static VistoriaEntradaTag parse(String fileName) {
        if (fileName == null)
            throw new UnsupportedFormatException();

        String prefix = fileName.substring(0, 3);
        int extensionStartIndex = fileName.lastIndexOf("."); // ".tag"

        if (extensionStartIndex < 0)
            throw new UnsupportedFormatException(fileName);

        String numberStr = fileName.substring(3, extensionStartIndex);
        int number = Integer.parseInt(numberStr);
        VistoriaEntradaTag tag = new VistoriaEntradaTag(prefix, number);
        tag.validate();
        return tag;
    }

    protected void validate() throws ShouldUpdateTheAppException, TagFromVistoriaSaidaException, UnsupportedFormatException {
        if (prefix.contains("vs-"))
            throw new TagFromVistoriaSaidaException(this);

        if (!prefix.contains("ve-") || number<=0)
            throw new UnsupportedFormatException(this);

        // For example "ve-21.tag" raises ShouldUpdateTheAppException, while "ve--1.tag" passes the
        // constructor and fails above as unsupported.
        if (number > 20)
            throw new ShouldUpdateTheAppException(this);
    }
}
