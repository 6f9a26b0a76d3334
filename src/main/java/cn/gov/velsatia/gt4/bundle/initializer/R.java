package cn.gov.velsatia.gt4.bundle.initializer;

public final class R {
    private R() {
    }
}
