// Stand-in for Kotlin's Function0: a function of no arguments returning a value.
package q5;

public interface a_2 {
    Object invoke() throws Exception;
}
