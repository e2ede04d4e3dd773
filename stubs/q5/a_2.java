package q5;

// Stand-in for Kotlin's Function0: a function of no arguments returning a value.
public interface a_2 {
    Object invoke() throws Exception;
}
