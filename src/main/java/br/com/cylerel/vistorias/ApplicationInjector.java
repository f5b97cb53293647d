/*
 * Lets the root component inject members into the application instance.
 */
package br.com.cylerel.vistorias;

public interface ApplicationInjector{ 
    void injectApplication(MyApplication myApplication);
}
