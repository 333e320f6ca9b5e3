/*
 * Boot entry point that starts Spring with auto-configuration and component scanning rooted at
 * this package.
 */
package com.mirario.billing.api;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class BillingApiApplication {

    public static void main(String[] args) {
        SpringApplication.run(BillingApiApplication.class, args);
    }
}
