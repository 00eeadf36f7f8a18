package securitykey;

public class SecurityLog {
}
