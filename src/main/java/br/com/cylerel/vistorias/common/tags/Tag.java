/*
 * Base type for versioned tag files, named as a prefix, a number and the ".tag" extension, such as
 * "ve-20.tag". It also holds the checked exceptions that the subclasses' parse and validate
 * methods raise when a name belongs to another kind of tag, needs an app update or cannot be read.
 */
package br.com.cylerel.vistorias.common.tags;

public abstract class Tag {
    protected final String prefix;
    protected final int number;

    /**
     * Rejects a null or empty prefix and a zero number with IllegalArgumentException. Negative
     * numbers pass here and are left to the subclasses' validate.
     */
    protected Tag(String prefix, int number) {
        if (prefix == null || prefix.isEmpty() || number == 0 )
            throw new IllegalArgumentException();

        this.prefix = prefix;
        this.number = number;
    }

    public String getFileName() {return prefix + number + ".tag";}

    public int getNumber() {return number;}

    public String toString() {return prefix + number;}

    public static class UnsupportedFormatException extends TagException{
        UnsupportedFormatException() {
            super("null");
        }

        UnsupportedFormatException(Tag tag) {
            super(tag);
        }

        UnsupportedFormatException(String tagFileName) {
            super(tagFileName);
        }
    }

    public static abstract class TagException extends Exception{
        String tagFileName;

        TagException(Tag tag) {
            this.tagFileName = tag.getFileName();
        }

        @Override
        public String getMessage() {
            return super.getMessage() + " - tag file name: " + tagFileName;
        }

        TagException(String tagFileName) {
            this.tagFileName = tagFileName;
        }
    }

    public static class ShouldUpdateTheAppException extends TagException {
        ShouldUpdateTheAppException(Tag tag) {
            super(tag);
        }
    }

    public static class TagFromVistoriaSaidaException extends TagException{
        TagFromVistoriaSaidaException(Tag tag) {
            super(tag);
        }
    }

    public static class TagFromVistoriaEntradaException extends TagException{
        TagFromVistoriaEntradaException(Tag tag) {
            super(tag);
        }
    }

    public static class TagFromTemplateException extends TagException{
        TagFromTemplateException(Tag tag) {
            super(tag);
        }
    }

}
