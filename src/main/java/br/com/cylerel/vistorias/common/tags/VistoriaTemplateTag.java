/*
 * Parses and validates "vt-" tag file names. Only number 9 is accepted, which is also the default.
 */
package br.com.cylerel.vistorias.common.tags;

import lombok.SneakyThrows;

public final class VistoriaTemplateTag extends Tag {
    private VistoriaTemplateTag(String prefix, int number) {
        super(prefix, number);
    }

    public static VistoriaTemplateTag createDefault() {
        return new VistoriaTemplateTag("vt-", 9);
    }

    @SneakyThrows
    public static VistoriaTemplateTag parse(String fileName) {
        if (fileName == null)
            throw new UnsupportedFormatException();

        String prefix = fileName.substring(0, 3);
        int extensionStartIndex = fileName.lastIndexOf("."); // ".tag"

        if (extensionStartIndex < 0)
            throw new UnsupportedFormatException(fileName);

        String numberStr = fileName.substring(3, extensionStartIndex);
        int number = Integer.parseInt(numberStr);
        VistoriaTemplateTag tag = new VistoriaTemplateTag(prefix, number);
        tag.validate();
        return tag;
    }

    protected void validate() throws TagFromVistoriaEntradaException, TagFromVistoriaSaidaException, UnsupportedFormatException {
        if (prefix.contains("vs-"))
            throw new TagFromVistoriaSaidaException(this);

        if (prefix.contains("ve-"))
            throw new TagFromVistoriaEntradaException(this);

        if (!prefix.contains("vt-") || number<=0)
            throw new UnsupportedFormatException(this);

        // Unlike the other tags, a higher number is not reported as needing an update: "vt-10.tag"
        // is simply unsupported.
        if (number != 9)
            throw new UnsupportedFormatException(this);
    }
}
