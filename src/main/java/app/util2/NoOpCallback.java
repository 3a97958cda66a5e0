package app.util2;

import app.service.ServiceError;

public class NoOpCallback implements ServiceError {

}
